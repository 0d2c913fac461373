/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class UnsupportedDeviceException extends SDKException {

    public UnsupportedDeviceException(String message) {
        super(119, message);
    }
}
