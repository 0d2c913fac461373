/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class InternalException extends SDKException {

    public InternalException(String message) {
        super(105, message);
    }
}
