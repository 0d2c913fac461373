/* Replacement for the authentication SDK's PIN protection (the SDK cannot be had here): a numeric
 * PIN of 4 to 8 digits, 5 tries, no cache. The PIN and the count of failures live here, shared by
 * every key of the container. */
package com.hidglobal.ia.service.protectionpolicy;

import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.InvalidPasswordException;
import com.hidglobal.ia.service.exception.PasswordNotYetUpdatableException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;

import java.util.Arrays;

public class PasswordPolicy extends ProtectionPolicy {

    private static final int MIN_LENGTH = 4;
    private static final int MAX_LENGTH = 8;
    private static final int TRIES = 5;

    private char[] password;
    private int failures;

    public PasswordPolicy() {
        this(PolicyType.PASSWORD);
    }

    protected PasswordPolicy(PolicyType type) {
        super(type);
    }

    public int getMinLength() { return MIN_LENGTH; }
    public int getMaxLength() { return MAX_LENGTH; }
    public int getMinNumeric() { return MIN_LENGTH; }
    public int getMaxNumeric() { return MAX_LENGTH; }
    public int getMinAlpha() { return 0; }
    public int getMaxAlpha() { return 0; }
    public int getMinNonAlpha() { return 0; }
    public int getMaxNonAlpha() { return 0; }
    public int getMinLowerCase() { return 0; }
    public int getMaxLowerCase() { return 0; }
    public int getMinUpperCase() { return 0; }
    public int getMaxUpperCase() { return 0; }

    public boolean isCacheEnabled() {
        return false;
    }

    public int getCacheTimeout() {
        return 0;
    }

    public synchronized boolean changePassword(char[] oldPassword, char[] newPassword)
            throws AuthenticationException, PasswordNotYetUpdatableException, InvalidPasswordException {
        checkPassword(oldPassword);
        if (Arrays.equals(oldPassword, newPassword)) {
            throw new InvalidPasswordException("The new PIN is the old one");
        }
        setPassword(newPassword);
        return true;
    }

    /** Stand-in internals: sets the PIN, when the policy takes it. */
    public synchronized void setPassword(char[] newPassword) throws InvalidPasswordException {
        if (newPassword == null || newPassword.length < MIN_LENGTH || newPassword.length > MAX_LENGTH
                || !new String(newPassword).chars().allMatch(c -> c >= '0' && c <= '9')) {
            throw new InvalidPasswordException("The PIN must be " + MIN_LENGTH + " to " + MAX_LENGTH + " digits");
        }
        password = newPassword.clone();
    }

    /** Stand-in internals: checks a typed PIN; TRIES failures in a row lock it. */
    public synchronized void checkPassword(char[] typed) throws AuthenticationException {
        if (failures >= TRIES) {
            throw new AuthenticationException("The PIN is locked", 0);
        }
        if (!Arrays.equals(typed, password)) {
            failures++;
            throw new AuthenticationException("Wrong PIN", TRIES - failures);
        }
        failures = 0;
    }

    /** Stand-in internals: what an operation checks; a null PIN is refused here. */
    public void verify(char[] typed)
            throws AuthenticationException, PasswordRequiredException, FingerprintAuthenticationRequiredException {
        if (typed == null) {
            throw new PasswordRequiredException("A PIN is required");
        }
        checkPassword(typed);
    }
}
