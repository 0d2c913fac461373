/* Replacement for the authentication SDK's PIN-or-fingerprint protection (the SDK cannot be had
 * here). With biometrics ENABLED and a prompt set, an operation without a PIN asks the sensor
 * stand-in, FingerprintSensor. */
package com.hidglobal.ia.service.protectionpolicy;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.FingerprintNotEnrolledException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.manager.DeviceFactory;

public class BioPasswordPolicy extends PasswordPolicy {

    private volatile BioAuthenticationState state = BioAuthenticationState.DISABLED;
    private FragmentActivity activity;
    private BiometricPrompt.AuthenticationCallback callback;
    private BiometricPrompt.PromptInfo promptInfo;

    public BioPasswordPolicy() {
        super(PolicyType.BIOPASSWORD);
    }

    public String getId() {
        return "biopassword@" + Integer.toHexString(System.identityHashCode(this));
    }

    public BioAuthenticationState getBioAuthenticationState() {
        return state;
    }

    public void enableBioAuthentication(char[] password)
            throws AuthenticationException, FingerprintNotEnrolledException {
        checkPassword(password);
        if (!DeviceFactory.isBiometricReady()) {
            throw new FingerprintNotEnrolledException("No strong biometric is enrolled on this device");
        }
        state = BioAuthenticationState.ENABLED;
    }

    public void disableBioAuthentication() {
        state = BioAuthenticationState.DISABLED;
    }

    public synchronized void setBiometricPrompt(FragmentActivity activity,
            BiometricPrompt.AuthenticationCallback callback, BiometricPrompt.PromptInfo promptInfo) {
        this.activity = activity;
        this.callback = callback;
        this.promptInfo = promptInfo;
    }

    public synchronized void resetBiometricPrompt() {
        setBiometricPrompt(null, null, null);
    }

    @Override
    public void verify(char[] typed)
            throws AuthenticationException, PasswordRequiredException, FingerprintAuthenticationRequiredException {
        BiometricPrompt.AuthenticationCallback prompt;
        synchronized (this) {
            prompt = callback;
        }
        if (typed == null && state == BioAuthenticationState.ENABLED && prompt != null) {
            FingerprintSensor.touch(prompt);
        } else {
            super.verify(typed);
        }
    }
}
