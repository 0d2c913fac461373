/*
 * Integer codes placed first in callback argument arrays, such as PIN_REQUEST and the PIN error
 * codes that PinDialogUtil sends. Values run from 100 to 116.
 */
package com.fendenor.hidapprove.utils;

public final class SDKConstants {

    /**
     * Sent with the password policy JSON as the second argument.
     */
    public static final int PIN_REQUEST = 100;
    public static final int TX_ACCEPTED = 101;
    public static final int TX_DENIED = 102;
    public static final int INCORRET_PIN = 103;

    public static final int PIN_LOCKED = 104;
    /**
     * Sent with the remaining-try count as the second argument.
     */
    public static final int PIN_REMAINING_TRIES = 105;
    public static final int OTP_GENERATED = 106;

    public static final int ASYNC_OTP_GENERATED = 107;
    public static final int PIN_UPDATE_SUCCESS = 108;
    public static final int PIN_UPDATE_FAILED = 109;
    public static final int INVALID_PIN = 110;
    public static final int PIN_NOT_YET_UPDATEABLE = 111;
    public static final int BIOMETRICS_ENABLED = 115;
    public static final int BIOMETRICS_NOTENABLED = 116;

    public static final int BIOMETRICS_SUCCESS = 112;
    public static final int BIOMETRICS_FAILED = 113;
    public static final int BIOMETRICS_NOTVALID = 114;
    /**
     * Shares 115 with BIOMETRICS_ENABLED, so a receiver comparing numbers sees both as the same
     * code.
     */
    public static final int BIOMETRICS_CANCELLED = 115;

}
