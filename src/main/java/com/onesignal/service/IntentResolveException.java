/*
 * Checked exception, so callers must catch or declare it; the second constructor keeps the
 * underlying exception as the cause.
 */
package com.onesignal.service;

/**
 * Exception thrown when intent resolving fails
 */
public class IntentResolveException extends Exception {
    public IntentResolveException(String message) {
        super(message);
    }

    public IntentResolveException(String message, Exception cause) {
        super(message, cause);
    }
}
