/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class CredentialsExpiredException extends SDKException {

    public CredentialsExpiredException(String message) {
        super(101, message);
    }
}
