/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class GooglePlayServicesObsoleteException extends SDKException {

    public GooglePlayServicesObsoleteException(String message) {
        super(104, message);
    }
}
