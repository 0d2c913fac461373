/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class RemoteException extends SDKException {

    public RemoteException(String message) {
        super(113, message);
    }
}
