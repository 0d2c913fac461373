/* Stand-in for the device's fingerprint sensor, which cannot be had here: the example or a test
 * sets the outcome of the next touch with nextTouch (MATCH, or a BiometricPrompt error code);
 * with nothing set the touch times out. */
package com.hidglobal.ia.service.protectionpolicy;

import androidx.biometric.BiometricPrompt;

import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;

public final class FingerprintSensor {

    public static final int MATCH = 0;

    private static int nextTouch = BiometricPrompt.ERROR_TIMEOUT;

    private FingerprintSensor() {
    }

    public static synchronized void nextTouch(int outcome) {
        nextTouch = outcome;
    }

    /** A match returns; an error goes to the prompt's callback, then the operation fails. */
    static void touch(BiometricPrompt.AuthenticationCallback callback)
            throws FingerprintAuthenticationRequiredException {
        int outcome;
        synchronized (FingerprintSensor.class) {
            outcome = nextTouch;
            nextTouch = BiometricPrompt.ERROR_TIMEOUT;
        }
        // Runs at once on the caller's thread and treats every non-match as an error; a real
        // BiometricPrompt answers later and reports unrecognised fingers through
        // onAuthenticationFailed.
        if (outcome != MATCH) {
            callback.onAuthenticationError(outcome, "Fingerprint error " + outcome);
            throw new FingerprintAuthenticationRequiredException("The fingerprint was not recognised");
        }
    }
}
