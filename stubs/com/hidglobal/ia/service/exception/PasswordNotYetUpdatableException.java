/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class PasswordNotYetUpdatableException extends SDKException {

    public PasswordNotYetUpdatableException(String message) {
        super(111, message);
    }
}
