/*
 * Public holder for a title and an index, which default to -1 and an empty string.
 */
package com.norvara.browser.model;

public class TitleEntry {

    public int index = -1;

    public String title = "";

}
