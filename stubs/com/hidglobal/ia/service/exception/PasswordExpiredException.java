/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class PasswordExpiredException extends SDKException {

    public PasswordExpiredException(String message) {
        super(110, message);
    }
}
