/*
 * Checked exception carrying a text that describes why a server request failed.
 */
package com.appbrain.common;

/** Thrown when a request to the server fails. */
public class RequestException extends Exception {
    public RequestException(final String message) {
        super(message);
    }
}
