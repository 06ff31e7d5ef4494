/*
 * Checked exception that carries only a message string to Exception.
 */
package com.norvara.browser.downcenter_structure;

/**
 * file format exception
 */
@SuppressWarnings("serial")
public class FileFormatException extends Exception {

    public FileFormatException(String throwable) {
        super(throwable);
    }
}
