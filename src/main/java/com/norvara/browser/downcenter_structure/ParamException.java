/*
 * Checked exception that carries only a message for its caller.
 */
package com.norvara.browser.downcenter_structure;

@SuppressWarnings("serial")
public class ParamException extends Exception {

    public ParamException(String throwable) {
        super(throwable);
    }
}
