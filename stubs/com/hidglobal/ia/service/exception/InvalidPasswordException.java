/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class InvalidPasswordException extends SDKException {

    public InvalidPasswordException(String message) {
        super(107, message);
    }
}
