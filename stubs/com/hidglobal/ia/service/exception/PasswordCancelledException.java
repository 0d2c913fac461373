/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class PasswordCancelledException extends SDKException {

    public PasswordCancelledException(String message) {
        super(109, message);
    }
}
