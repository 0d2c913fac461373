/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class FingerprintNotEnrolledException extends SDKException {

    public FingerprintNotEnrolledException(String message) {
        super(103, message);
    }
}
