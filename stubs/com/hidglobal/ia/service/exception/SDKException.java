/* Replacement for the authentication SDK (it cannot be had here): the base of its checked
 * exceptions, each with a numeric error code and a message that says what went wrong. */
package com.hidglobal.ia.service.exception;

public abstract class SDKException extends Exception {

    private final ErrorCode errorCode;

    protected SDKException(int code, String message) {
        super(message);
        this.errorCode = new ErrorCode(code);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public static final class ErrorCode {

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
