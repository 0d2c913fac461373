/*
 * Gives each key kind the label string that is passed as the KeyLabel filter value when a
 * container's keys are looked up.
 */
package com.fendenor.hidapprove.utils;

/**
 * Labels of the keys that provisioning gives a container; the SDK's findKeys looks keys up by
 * these codes.
 */
public enum OTPKeyLabel {

    HOTP_KEY_LABEL("OATH_HOTP"),
    OATH_OCRA_HOTP_SIGN_LABEL("OATH_OCRA_HOTP_SIGN");

    private final String code;

    OTPKeyLabel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
