/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class InvalidParameterException extends SDKException {

    public InvalidParameterException(String message) {
        super(106, message);
    }
}
