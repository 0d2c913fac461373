/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class FingerprintAuthenticationRequiredException extends SDKException {

    public FingerprintAuthenticationRequiredException(String message) {
        super(102, message);
    }
}
