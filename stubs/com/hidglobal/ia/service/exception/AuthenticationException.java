/* Replacement for the authentication SDK's exception of this name (the SDK cannot be had here):
 * a PIN that was refused, with the tries that are left (0: locked). */
package com.hidglobal.ia.service.exception;

public class AuthenticationException extends SDKException {

    private final int remainingTries;

    public AuthenticationException(String message, int remainingTries) {
        super(100, message);
        this.remainingTries = remainingTries;
    }

    public int getRemainingTries() {
        return remainingTries;
    }
}
