/* Replacement for the authentication SDK's challenge-based generator (the SDK cannot be had
 * here): RFC 6287 OCRA with the suite OCRA-1:HOTP-SHA1-8:QH40. A signature's challenge is the
 * SHA-1 of all its fields, in hex. */
package com.hidglobal.ia.service.otp;

import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidParameterException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.otp.parameters.InputOCRAParameters;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AsyncOTPGenerator extends OTPGenerator {

    private static final byte[] SUITE = "OCRA-1:HOTP-SHA1-8:QH40".getBytes(StandardCharsets.US_ASCII);

    public AsyncOTPGenerator(PasswordPolicy policy, byte[] secret) {
        super(policy, secret);
    }

    public char[] formatSignatureChallenge(char[][] fields) throws InternalException {
        StringBuilder text = new StringBuilder();
        for (char[] field : fields) {
            text.append(field.length).append(':').append(field);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest)).toCharArray();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalException("SHA-1 failed: " + e.getMessage());
        }
    }

    public char[] computeSignature(char[] password, char[] challenge, char[] clientChallenge,
            InputOCRAParameters parameters) throws AuthenticationException, PasswordRequiredException,
            FingerprintAuthenticationRequiredException, InternalException, InvalidParameterException {
        return computeResponse(password, challenge, parameters);
    }

    public char[] computeResponse(char[] password, char[] challenge, InputOCRAParameters parameters)
            throws AuthenticationException, PasswordRequiredException, FingerprintAuthenticationRequiredException,
            InternalException, InvalidParameterException {
        String question = new String(challenge);
        if (!question.matches("[0-9a-fA-F]{1,40}")) {
            throw new InvalidParameterException("The challenge must be 1 to 40 hexadecimal digits");
        }
        policy.verify(password);
        // suite, a zero byte, then the question's hex digits in 128 bytes padded with zeros
        byte[] message = Arrays.copyOf(SUITE, SUITE.length + 1 + 128);
        for (int i = 0; i < question.length(); i++) {
            message[SUITE.length + 1 + i / 2] |= Character.digit(question.charAt(i), 16) << (i % 2 == 0 ? 4 : 0);
        }
        return truncatedHmac(message, 8);
    }
}
