/* Replacement for the authentication SDK's optional OCRA inputs (the SDK cannot be had here); the
 * OCRA suite of the stand-in uses neither. */
package com.hidglobal.ia.service.otp.parameters;

public class InputOCRAParameters {

    private final char[] sessionInformation;
    private final char[] timestamp;

    public InputOCRAParameters(char[] sessionInformation, char[] timestamp) {
        this.sessionInformation = sessionInformation;
        this.timestamp = timestamp;
    }
}
