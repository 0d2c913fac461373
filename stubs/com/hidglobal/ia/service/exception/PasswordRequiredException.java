/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class PasswordRequiredException extends SDKException {

    public PasswordRequiredException(String message) {
        super(112, message);
    }
}
