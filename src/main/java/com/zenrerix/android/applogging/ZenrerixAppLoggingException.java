package com.zenrerix.android.applogging;

/**
 * Thrown when logging cannot start, e.g. without the INTERNET permission.
 */
public class ZenrerixAppLoggingException extends Exception {

    public ZenrerixAppLoggingException(String message) {
        super(message);
    }
}
