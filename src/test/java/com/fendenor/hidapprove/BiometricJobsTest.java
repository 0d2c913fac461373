/*
 * Drives SDKWrapper against a user registered while the device can authenticate biometrically,
 * with biometrics switched on before each test. Fingerprint results are queued through
 * FingerprintSensor.nextTouch before each flow, and every outcome is read back as the status codes
 * the script callback receives. The tests cover switching biometrics on and off, refusals, a match
 * that needs no PIN, falling back to the PIN after a failed scan, and resetting the prompt.
 */
package com.fendenor.hidapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;

import androidx.biometric.BiometricPrompt;

import com.fendenor.hidapprove.utils.OTPKeyLabel;
import com.fendenor.temenoshidapprove.HIDAdapter;
import com.hidglobal.ia.service.otp.SyncOTPGenerator;
import com.hidglobal.ia.service.protectionpolicy.FingerprintSensor;
import com.hidglobal.ia.service.transaction.TransactionServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** Containers on a device with a fingerprint sensor, with biometrics enabled by the script. */
public class BiometricJobsTest extends ProvisionedUserTest {

    /**
     * The base class calls this before registering the user, so the container is created while
     * canAuthenticate answers true.
     */
    @Override
    void prepareDevice() {
        biometricManager().setCanAuthenticate(true);
    }

    @Before
    public void enableBiometrics() throws Exception {
        sdk.enableBiometricAuthentication(context, userId, Script.PIN, script);
        assertEquals(115, script.nextCode());
    }

    @Test
    public void enableBiometricAuthenticationTurnsItOnAndOff() throws Exception {
        assertTrue(sdk.isDeviceBiometricAvailable(context));
        assertTrue(sdk.isBiometricEnabled(userId));
        // An empty PIN switches biometrics off and answers 116.
        sdk.enableBiometricAuthentication(context, userId, "", script);
        assertEquals(116, script.nextCode());
        assertFalse(sdk.isBiometricEnabled(userId));
        // With the sensor unable to authenticate, even the right PIN leaves biometrics off and
        // answers 116.
        biometricManager().setCanAuthenticate(false);
        assertFalse(sdk.isDeviceBiometricAvailable(context));
        sdk.enableBiometricAuthentication(context, userId, Script.PIN, script);
        assertEquals(116, script.nextCode());
        assertFalse(sdk.isBiometricEnabled(userId));
    }

    @Test
    public void enableBiometricAuthenticationFailsOnALockedPinAPinOnlyOrNoContainer() throws Exception {
        // Five calls with the wrong current PIN each answer 103; the enable that follows answers
        // 114 instead of 115.
        for (int i = 0; i < 5; i++) {
            sdk.updatePin(context, userId, "0000", "5678", script);
            assertEquals(103, script.nextCode());
        }
        sdk.enableBiometricAuthentication(context, userId, Script.PIN, script);
        assertEquals(114, script.nextCode());
        // A user registered while canAuthenticate is false, and a user that does not exist, both
        // answer 116.
        biometricManager().setCanAuthenticate(false);
        String pinOnly = Script.provision(context);
        sdk.enableBiometricAuthentication(context, pinOnly, Script.PIN, script);
        assertEquals(116, script.nextCode());
        sdk.enableBiometricAuthentication(context, "nobody", Script.PIN, script);
        assertEquals(116, script.nextCode());
    }

    @Test
    public void isDeviceBiometricAvailableIsFalseWithNoneEnrolled() {
        // Robolectric's shadow answers canAuthenticate with the authenticator type that is set
        biometricManager().setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        assertFalse(sdk.isDeviceBiometricAvailable(context));
    }

    @Test
    public void aMatchingFingerprintNeedsNoPin() throws Exception {
        // A queued match yields the OTP (106) at once, with no PIN request (100) before it.
        FingerprintSensor.nextTouch(FingerprintSensor.MATCH);
        sdk.generateSynchronousOTP(context, activity, userId, null, script);
        assertEquals(106, script.nextCode());
        String id = TransactionServer.send(userId, "Sign in|206", 60_000);
        FingerprintSensor.nextTouch(FingerprintSensor.MATCH);
        sdk.signTransaction(context, activity, "accept", sdk.retrieveTransactionInfo(context, id, script), script);
        assertEquals(101, script.nextCode());
        assertEquals("accept", TransactionServer.decision(id));
    }

    @Test
    public void aFailedScanFallsBackToThePin() throws Exception {
        // With no touch queued, the flow asks for the PIN (100), and the right PIN gives the deny
        // result 102.
        String id = TransactionServer.send(userId, "Sign in|206", 60_000);
        sdk.signTransaction(context, activity, "deny", sdk.retrieveTransactionInfo(context, id, script), script);
        assertEquals(100, script.nextCode());
        assertEquals(102, script.answerCode(Script.PIN));
        // After a lockout the flow sends both 100 and 115, and their order is not fixed, so they
        // are compared as a set.
        FingerprintSensor.nextTouch(BiometricPrompt.ERROR_LOCKOUT);
        sdk.generateOCRAOTP(context, activity, userId, "IBAN|100", null, script);
        Set<Object> codes = new HashSet<>();
        codes.add(script.nextCode());
        codes.add(script.nextCode());
        assertEquals(Set.of(100, 115), codes);
        assertEquals(107, script.answerCode(Script.PIN));
    }

    @Test
    public void theNegativeButtonDoesNotFallBackToThePin() throws Exception {
        // The negative button ends the flow with 115 alone; assertSilent checks that no PIN
        // request follows within 500 ms.
        FingerprintSensor.nextTouch(BiometricPrompt.ERROR_NEGATIVE_BUTTON);
        sdk.generateOCRAOTP(context, activity, userId, "IBAN|100", null, script);
        assertEquals(115, script.nextCode());
        script.assertSilent();
    }

    @Test
    public void resetBiometricPromptDropsThePromptOfTheLastFlow() throws Exception {
        FingerprintSensor.nextTouch(FingerprintSensor.MATCH);
        sdk.generateSynchronousOTP(context, activity, userId, null, script);
        assertEquals(106, script.nextCode());
        // A null PIN makes getOTP rely on the queued fingerprint match, which here gives six
        // digits.
        SyncOTPGenerator hotp = HIDAdapter.getSyncOtpGenerator(generator(OTPKeyLabel.HOTP_KEY_LABEL));
        FingerprintSensor.nextTouch(FingerprintSensor.MATCH);
        assertTrue(HIDAdapter.getOTP(hotp, null).matches("\\d{6}"));
        // After resetBiometricPrompt the same generator returns null even when a matching touch is
        // queued.
        sdk.resetBiometricPrompt(userId);
        FingerprintSensor.nextTouch(FingerprintSensor.MATCH);
        assertNull(HIDAdapter.getOTP(hotp, null));
        FingerprintSensor.nextTouch(BiometricPrompt.ERROR_TIMEOUT);
    }
}
