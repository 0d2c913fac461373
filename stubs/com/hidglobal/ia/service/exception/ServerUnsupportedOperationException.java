/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class ServerUnsupportedOperationException extends SDKException {

    public ServerUnsupportedOperationException(String message) {
        super(116, message);
    }
}
