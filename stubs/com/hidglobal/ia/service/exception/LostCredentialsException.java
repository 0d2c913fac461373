/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class LostCredentialsException extends SDKException {

    public LostCredentialsException(String message) {
        super(108, message);
    }
}
