/* Replacement for the authentication SDK's notice of a pending server action (the SDK cannot be
 * had here). Reading it needs no password: its key's protection is DEVICE. */
package com.hidglobal.ia.service.transaction;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;

public class ServerActionInfo {

    private static final Key PROTECTION_KEY =
            new Key("device", new ProtectionPolicy(ProtectionPolicy.PolicyType.DEVICE), null);

    private final Transaction transaction;

    ServerActionInfo(Transaction transaction) {
        this.transaction = transaction;
    }

    public Key getProtectionKey() {
        return PROTECTION_KEY;
    }

    public char[] getUniqueIdentifier() {
        return transaction.id.toCharArray();
    }

    public ServerAction getAction(char[] password, Parameter[] parameters)
            throws AuthenticationException, FingerprintAuthenticationRequiredException {
        return transaction;
    }
}
