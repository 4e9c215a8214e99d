package com.alnovio.cooperation.container.exception;

/**
 * Thrown by the SDK facades when prepare is misused or a plugin entry class cannot be made.
 */
public class SDKException extends RuntimeException {

    public SDKException(String message) {
        super(message);
    }

    public SDKException(Throwable cause) {
        super(cause);
    }
}
