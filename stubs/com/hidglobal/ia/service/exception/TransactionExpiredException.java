/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here). */
package com.hidglobal.ia.service.exception;

public class TransactionExpiredException extends SDKException {

    public TransactionExpiredException(String message) {
        super(117, message);
    }
}
