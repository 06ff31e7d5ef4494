package com.norvara.browser.bean;

/**
 * A saved site login (AccountStore): the page's address and the user name; checked marks it in the list's
 * edit mode and is not stored.
 */
public class LoginAccountInfo {
    public long id;
    public String url;
    public String userName;
    public boolean checked;
}
