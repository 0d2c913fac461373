/* Replacement for the authentication SDK's key (the SDK cannot be had here): a label, its
 * protection and its generator, which holds the secret. */
package com.hidglobal.ia.service.transaction;

import com.hidglobal.ia.service.otp.OTPGenerator;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;

public class Key {

    final String label;
    private final ProtectionPolicy protectionPolicy;
    private final OTPGenerator generator;

    Key(String label, ProtectionPolicy protectionPolicy, OTPGenerator generator) {
        this.label = label;
        this.protectionPolicy = protectionPolicy;
        this.generator = generator;
    }

    public ProtectionPolicy getProtectionPolicy() {
        return protectionPolicy;
    }

    public OTPGenerator getDefaultOTPGenerator() {
        return generator;
    }
}
