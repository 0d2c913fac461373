/*
 * Static helpers wrap the HID OTP library for callers that work with plain strings. They narrow a
 * generic generator to its synchronous or asynchronous form, produce an OTP or a challenge
 * response as a String, and turn parameter values and exception messages into text.
 */
package com.fendenor.temenoshidapprove;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.otp.AsyncOTPGenerator;
import com.hidglobal.ia.service.otp.OTPGenerator;
import com.hidglobal.ia.service.otp.SyncOTPGenerator;
import com.hidglobal.ia.service.otp.parameters.InputOCRAParameters;

public class HIDAdapter {

    // On failure null is returned instead of the OTP.
    public static String getOTP(SyncOTPGenerator otpGenerator, String password) {
        try {
            // A null password is passed on as null rather than converted.
            char[] val = otpGenerator.getOTP((password==null)?null:password.toCharArray());
            // If the library returns a null array, valueOf throws and the catch turns that into
            // null as well.
            return String.valueOf(val);
        } catch (Exception e) {
            return null;
        }
    }

    public static SyncOTPGenerator getSyncOtpGenerator(OTPGenerator otpGenerator) {
       // Throws ClassCastException unless the generator really is synchronous, so the caller must
       // know its kind.
       return (SyncOTPGenerator)otpGenerator;
    }

    public static AsyncOTPGenerator getAsyncOtpGenerator(OTPGenerator otpGenerator) {
        return (AsyncOTPGenerator)otpGenerator;
    }

    public static String getProgressValue(Parameter parameter) {

        // A null value becomes the text "null".
        return String.valueOf(parameter.getValue());
        
    }

    public static String getExceptionMessage(Exception exception) {
        // May be null when the exception carries no message.
        return exception.getMessage();
    }

    // On failure null is returned instead of the response.
    public static String computeResponse(AsyncOTPGenerator otpGenerator, String password, String challenge, InputOCRAParameters inputOcraParameters) {
        try {
            // A null challenge throws here and, like any failure, yields null.
            char[] otp = otpGenerator.computeResponse((password==null)?null:password.toCharArray(), challenge.toCharArray(), inputOcraParameters);
            return String.valueOf(otp);
        } catch (Exception e) {
            return null;
        }
    }
}
