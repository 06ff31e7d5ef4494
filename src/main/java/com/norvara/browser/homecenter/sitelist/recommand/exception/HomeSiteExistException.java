package com.norvara.browser.homecenter.sitelist.recommand.exception;

/**
 * 主页推荐位增加异常捕获类---主页栏已经存在的异常
 */
public class HomeSiteExistException extends Exception {
}
