/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class ServerProtocolException extends SDKException {

    public ServerProtocolException(String message) {
        super(115, message);
    }
}
