/* Replacement for the authentication SDK's notice of a pending server action (the SDK cannot be
 * had here). Reading it needs no password: its key's protection is DEVICE, unless the server sent
 * it PIN-protected; then its key is the signing key and reading it takes the user's PIN. */
package com.hidglobal.ia.service.transaction;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;

public class ServerActionInfo {

    private static final Key PROTECTION_KEY =
            new Key("device", new ProtectionPolicy(ProtectionPolicy.PolicyType.DEVICE), null);

    private final Transaction transaction;

    ServerActionInfo(Transaction transaction) {
        this.transaction = transaction;
    }

    public Key getProtectionKey() {
        return transaction.pinProtected ? transaction.signingKey : PROTECTION_KEY;
    }

    public char[] getUniqueIdentifier() {
        return transaction.id.toCharArray();
    }

    public ServerAction getAction(char[] password, Parameter[] parameters)
            throws AuthenticationException, FingerprintAuthenticationRequiredException, PasswordRequiredException {
        if (transaction.pinProtected) {
            ((PasswordPolicy) transaction.signingKey.getProtectionPolicy()).verify(password);
        }
        return transaction;
    }
}
