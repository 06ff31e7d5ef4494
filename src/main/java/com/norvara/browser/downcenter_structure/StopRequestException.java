/*
 * Checked exception that carries a numeric status along with a message, a cause or both. The
 * status is read back through getStatusOfStopRequesException. throwForHttpResponse builds and
 * throws one of these for an unhandled HTTP response code.
 */
package com.norvara.browser.downcenter_structure;

/**
 * Raised to indicate that the current request should be stopped immediately.
 */
class StopRequestException extends Exception {
    private static final long serialVersionUID = 4872248665642045357L;

    private final int statusOfStopRequesException;

    public StopRequestException(int statusOfStopRequesException, String message) {
        super(message);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    public StopRequestException(int statusOfStopRequesException, String message,
                                  Throwable throwable) {
        super(message, throwable);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    public StopRequestException(int statusOfStopRequesException,
                                  Throwable throwable) {
        super(throwable);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    /**
     * Always throws and never returns, despite its return type. Example: 404 and 503 keep their
     * own code as the status, 302 becomes 493, and anything else, such as 200 or 100, becomes 494.
     */
    public static StopRequestException throwForHttpResponse(int code,String url)
            throws StopRequestException {
        String error = "Unhandled HTTP response: " + code + " " + url;
        if (code >= 400 && code < 600) {
            throw  new StopRequestException(code, error);
        } else if (code >= 300 && code < 400) {
            throw  new StopRequestException(493, error);
        } else {
            throw new StopRequestException(494, error);
        }
    }

    public int getStatusOfStopRequesException() {
        return statusOfStopRequesException;
    }
}
