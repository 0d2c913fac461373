/* Replacement for the authentication SDK's transaction (the SDK cannot be had here): what the
 * server stand-in, TransactionServer, sent a user; its text is "text|type code|...". */
package com.hidglobal.ia.service.transaction;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.exception.ServerOperationFailedException;
import com.hidglobal.ia.service.exception.TransactionExpiredException;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import java.util.Locale;

public class Transaction implements ServerAction {

    final String id;
    final String userId;
    private final String text;
    private final long validUntil;
    volatile String decision;
    volatile Key signingKey;
    volatile boolean pinProtected;

    Transaction(String id, String userId, String text, long validUntil) {
        this.id = id;
        this.userId = userId;
        this.text = text;
        this.validUntil = validUntil;
    }

    boolean isPending() {
        return decision == null && System.currentTimeMillis() <= validUntil;
    }

    public Key getSigningKey() {
        return signingKey;
    }

    public boolean setStatus(String status, char[] password, String message, Parameter[] parameters)
            throws AuthenticationException, PasswordRequiredException, FingerprintAuthenticationRequiredException,
            TransactionExpiredException, ServerOperationFailedException {
        ((PasswordPolicy) signingKey.getProtectionPolicy()).verify(password);
        if (System.currentTimeMillis() > validUntil) {
            throw new TransactionExpiredException("Transaction " + id + " has expired");
        }
        if (!"accept".equalsIgnoreCase(status) && !"deny".equalsIgnoreCase(status)) {
            throw new ServerOperationFailedException("The server takes accept or deny, not " + status);
        }
        decision = status.toLowerCase(Locale.ROOT);
        return true;
    }

    @Override
    public String toString() {
        return text;
    }
}
