package com.norvara.browser.homecenter.sitelist.recommand.exception;

/**
 * 主页推荐位增加异常捕获类---主页推荐位超过最大个数的异常
 */
public class OutOfMaxNumberException extends Exception {
}
