/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class UnsafeDeviceException extends SDKException {

    public UnsafeDeviceException(String message) {
        super(118, message);
    }
}
