/*
 * Checks PIN changes and OTP generation through SDKWrapper's callback flows, and the same OTP
 * calls made directly through HIDAdapter on generators found by key label. Flows that need a PIN
 * send 100 first and are answered through Script; the OTP then arrives as JSON in the second
 * callback value.
 */
package com.fendenor.hidapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.hidapprove.utils.OTPKeyLabel;
import com.fendenor.temenoshidapprove.HIDAdapter;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.otp.OTPGenerator;

import org.json.JSONObject;
import org.junit.Test;

/** PIN changes and OTPs, through SDKWrapper and through HIDAdapter. */
public class PinAndOtpJobsTest extends ProvisionedUserTest {

    /**
     * The second callback value is a JSON string whose otp field holds the code.
     */
    private String otp(Object[] result) throws Exception {
        return new JSONObject((String) result[1]).getString("otp");
    }

    @Test
    public void updatePinChangesThePinOrSaysWhy() throws Exception {
        // Changing the PIN to 24680 answers 108; after that the old PIN answers 103, a two-digit
        // PIN or reuse of the same PIN answers 110, and an unknown user answers 109.
        sdk.updatePin(context, userId, Script.PIN, "24680", script);
        assertEquals(108, script.nextCode());
        sdk.updatePin(context, userId, Script.PIN, "1357", script);
        assertEquals(103, script.nextCode());
        sdk.updatePin(context, userId, "24680", "12", script);
        assertEquals(110, script.nextCode());
        sdk.updatePin(context, userId, "24680", "24680", script);
        assertEquals(110, script.nextCode());
        sdk.updatePin(context, "nobody", "24680", "1357", script);
        assertEquals(109, script.nextCode());
        sdk.generateSynchronousOTP(context, activity, userId, null, script);
        assertEquals(100, script.nextCode());
        assertEquals(106, script.answerCode("24680"));
    }

    @Test
    public void generateSynchronousOTPGivesANewHotpEachTime() throws Exception {
        sdk.generateSynchronousOTP(context, activity, userId, null, script);
        assertEquals(100, script.nextCode());
        Object[] first = script.answer(Script.PIN);
        assertEquals(106, first[0]);
        assertTrue(otp(first).matches("\\d{6}"));
        // Passing the HOTP label explicitly uses the same key, and its next OTP differs from the
        // first.
        sdk.generateSynchronousOTP(context, activity, userId, OTPKeyLabel.HOTP_KEY_LABEL.getCode(), script);
        assertEquals(100, script.nextCode());
        assertNotEquals(otp(first), otp(script.answer(Script.PIN)));
        // An unknown key label fails with -1 before any PIN request.
        sdk.generateSynchronousOTP(context, activity, userId, "NO_SUCH_KEY", script);
        assertEquals(-1, script.nextCode());
    }

    @Test
    public void generateOCRAOTPSignsTheFields() throws Exception {
        // The pipe-separated fields are signed into an eight-digit OCRA OTP; changing only the
        // amount changes the OTP.
        sdk.generateOCRAOTP(context, activity, userId, "FR7630001007941234567890185|100.00|EUR", null, script);
        assertEquals(100, script.nextCode());
        Object[] first = script.answer(Script.PIN);
        assertEquals(107, first[0]);
        assertTrue(otp(first).matches("\\d{8}"));
        sdk.generateOCRAOTP(context, activity, userId, "FR7630001007941234567890185|900.00|EUR", null, script);
        assertEquals(100, script.nextCode());
        assertNotEquals(otp(first), otp(script.answer(Script.PIN)));
        sdk.generateOCRAOTP(context, activity, userId, "IBAN|100", "NO_SUCH_KEY", script);
        assertEquals(-1, script.nextCode());
    }

    @Test
    public void aLockedPinIsRefusedEvenWhenRight() throws Exception {
        // Five wrong current PINs leave the right PIN answered with 104.
        for (int i = 0; i < 5; i++) {
            sdk.updatePin(context, userId, "0000", "5678", script);
            assertEquals(103, script.nextCode());
        }
        sdk.generateSynchronousOTP(context, activity, userId, null, script);
        assertEquals(100, script.nextCode());
        assertEquals(104, script.answerCode(Script.PIN));
        // The flow still waits after 104, and the empty PIN ends it.
        script.typeUnanswered("");
        // HIDAdapter likewise returns null for the right PIN once it is refused.
        assertNull(HIDAdapter.getOTP(HIDAdapter.getSyncOtpGenerator(generator(OTPKeyLabel.HOTP_KEY_LABEL)), Script.PIN));
    }

    @Test
    public void hidAdapterGivesTheOtpOrNull() {
        OTPGenerator hotp = generator(OTPKeyLabel.HOTP_KEY_LABEL);
        // The right PIN gives six digits, and a wrong PIN gives null instead of an exception.
        assertTrue(HIDAdapter.getOTP(HIDAdapter.getSyncOtpGenerator(hotp), Script.PIN).matches("\\d{6}"));
        assertNull(HIDAdapter.getOTP(HIDAdapter.getSyncOtpGenerator(hotp), "9999"));
        OTPGenerator ocra = generator(OTPKeyLabel.OATH_OCRA_HOTP_SIGN_LABEL);
        // The same key, PIN and challenge give the same eight-digit response twice; a wrong PIN
        // gives null.
        String response = HIDAdapter.computeResponse(HIDAdapter.getAsyncOtpGenerator(ocra), Script.PIN, "12345678", null);
        assertTrue(response.matches("\\d{8}"));
        assertEquals(response, HIDAdapter.computeResponse(HIDAdapter.getAsyncOtpGenerator(ocra), Script.PIN, "12345678", null));
        assertNull(HIDAdapter.computeResponse(HIDAdapter.getAsyncOtpGenerator(ocra), "9999", "12345678", null));
        // getProgressValue turns the parameter's characters back into a String, and
        // getExceptionMessage returns the exception's message.
        assertEquals("50", HIDAdapter.getProgressValue(new Parameter("percent", "50".toCharArray())));
        assertEquals("boom", HIDAdapter.getExceptionMessage(new Exception("boom")));
    }
}
