/* Replacement for the authentication SDK's OTP generator (the SDK cannot be had here): the key's
 * secret, the PIN policy that guards it, and RFC 4226 dynamic truncation of HMAC-SHA1. */
package com.hidglobal.ia.service.otp;

import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class OTPGenerator {

    protected final PasswordPolicy policy;
    private final byte[] secret;

    protected OTPGenerator(PasswordPolicy policy, byte[] secret) {
        this.policy = policy;
        this.secret = secret;
    }

    protected char[] truncatedHmac(byte[] message, int digits) throws InternalException {
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            hash = mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new InternalException("HMAC-SHA1 failed: " + e.getMessage());
        }
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits)).toCharArray();
    }
}
