/* Replacement for the authentication SDK's event-based generator (the SDK cannot be had here):
 * RFC 4226 HOTP of 6 digits, the counter moving on after each OTP. */
package com.hidglobal.ia.service.otp;

import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import java.nio.ByteBuffer;

public class SyncOTPGenerator extends OTPGenerator {

    /**
     * Starts at zero per generator and lives only in memory; the SDK stores a key's HOTP counter.
     */
    private long counter;

    public SyncOTPGenerator(PasswordPolicy policy, byte[] secret) {
        super(policy, secret);
    }

    public synchronized char[] getOTP(char[] password) throws AuthenticationException, PasswordRequiredException,
            FingerprintAuthenticationRequiredException, InternalException {
        policy.verify(password);
        return truncatedHmac(ByteBuffer.allocate(Long.BYTES).putLong(counter++).array(), 6);
    }
}
