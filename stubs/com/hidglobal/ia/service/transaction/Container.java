/* Replacement for the authentication SDK's container (the SDK cannot be had here): a user's
 * registration, its dates, and three keys under one PIN policy, each with a random secret. */
package com.hidglobal.ia.service.transaction;

import com.fendenor.hidapprove.utils.OTPKeyLabel;
import com.hidglobal.ia.service.beans.EventListener;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.beans.ProgressEvent;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidParameterException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordCancelledException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.exception.RemoteException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.otp.AsyncOTPGenerator;
import com.hidglobal.ia.service.otp.SyncOTPGenerator;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Container {

    private static final AtomicLong IDS = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final long id = IDS.incrementAndGet();
    private final String userId;
    private volatile String name;
    private volatile Date creationDate;
    private volatile Date renewalDate;
    private volatile Date expiryDate;
    private final PasswordPolicy policy;
    private final Key[] keys;
    final Key signingKey;

    Container(String userId, String name, PasswordPolicy policy) {
        this.userId = userId;
        this.name = name;
        this.policy = policy;
        this.signingKey = new Key("transaction_signing", policy, null);
        this.keys = new Key[] {
                new Key(OTPKeyLabel.HOTP_KEY_LABEL.getCode(), policy, new SyncOTPGenerator(policy, secret())),
                new Key(OTPKeyLabel.OATH_OCRA_HOTP_SIGN_LABEL.getCode(), policy, new AsyncOTPGenerator(policy, secret())),
                signingKey };
        startDates();
    }

    private static byte[] secret() {
        byte[] secret = new byte[20];
        RANDOM.nextBytes(secret);
        return secret;
    }

    private void startDates() {
        long now = System.currentTimeMillis();
        creationDate = new Date(now);
        renewalDate = new Date(now + TimeUnit.DAYS.toMillis(30));
        expiryDate = new Date(now + TimeUnit.DAYS.toMillis(90));
    }

    public long getId() { return id; }
    public String getUserId() { return userId; }
    public String getName() { return name; }
    public Date getCreationDate() { return creationDate; }
    public Date getRenewalDate() { return renewalDate; }
    public Date getExpiryDate() { return expiryDate; }

    public ProtectionPolicy getProtectionPolicy()
            throws UnsupportedDeviceException, InternalException, LostCredentialsException {
        return policy;
    }

    public Key[] findKeys(Parameter[] filter) {
        return Arrays.stream(keys).filter(key -> Arrays.stream(filter).allMatch(
                p -> !"KeyLabel".equals(p.getId()) || key.label.equals(new String(p.getValue()))))
                .toArray(Key[]::new);
    }

    public void updateDeviceInfo(String name, char[] value, char[] password, Parameter[] parameters)
            throws InvalidParameterException, RemoteException {
        if (!"pushid".equals(name)) {
            throw new InvalidParameterException("Unknown device information " + name);
        }
        TransactionServer.receivePushId(userId, new String(value));
    }

    public char[][] retrieveTransactionsIds(char[] password, Parameter[] parameters)
            throws RemoteException, InternalException, FingerprintAuthenticationRequiredException {
        return TransactionServer.pendingIds(userId);
    }

    public boolean isRenewable(Parameter[] parameters) {
        return new Date().before(expiryDate);
    }

    public void renew(ContainerRenewal renewal, Parameter[] parameters, EventListener listener)
            throws PasswordCancelledException, AuthenticationException, PasswordRequiredException,
            FingerprintAuthenticationRequiredException {
        policy.verify(Device.promptPassword(listener, policy));
        listener.onEventReceived(new ProgressEvent("Renewing the container", 50));
        startDates();
        name = renewal.containerFriendlyName;
        TransactionServer.receivePushId(userId, renewal.pushId);
    }
}
