/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class ServerOperationFailedException extends SDKException {

    public ServerOperationFailedException(String message) {
        super(114, message);
    }
}
