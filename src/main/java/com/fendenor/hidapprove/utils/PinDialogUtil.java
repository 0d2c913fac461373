/*
 * Sends PIN prompts and PIN error outcomes to a script-side Function callback as an argument array
 * whose first element is an SDKConstants code. A null callback means nothing is sent, and
 * exceptions thrown by the callback are logged rather than propagated.
 */
package com.fendenor.hidapprove.utils;

import static com.fendenor.hidapprove.utils.SDKConstants.INCORRET_PIN;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_LOCKED;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_REMAINING_TRIES;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_REQUEST;

import android.util.Log;

import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.konylabs.vm.Function;

public class PinDialogUtil {

    private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";

    public PinDialogUtil() {
    }

    /**
     * Sends [PIN_REQUEST, policy JSON], where the JSON is null if the policy is null.
     */
    public static void showPinDialog(Function jsCallBack, PasswordPolicy passwordPolicy) {

        if (jsCallBack != null) {
            try {
                jsCallBack.execute(new Object[]{PIN_REQUEST, PasswordUtil.getPasswordPolicyJSON(passwordPolicy)});
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Maps the remaining-try count to a code: -1 sends [103], 0 sends [104], and n above 0 sends
     * [105, n], for example 2 sends [105, 2]. Other negative values send nothing. e must be
     * non-null because it is read before the callback check.
     */
    public static void showErrorPinDialog(Function jsCallBack, AuthenticationException e) {
        int remainingTries = e.getRemainingTries();

        if (remainingTries == -1) { //Incorrect PASSWORD
            try {
                if (jsCallBack != null) {
                    jsCallBack.execute(new Object[]{INCORRET_PIN});
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }

        } else if (remainingTries == 0) { //PASSWORD LOCKED
            try {
                if (jsCallBack != null) {
                    jsCallBack.execute(new Object[]{PIN_LOCKED});
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }

        } else if (remainingTries > 0) { //PIN REMAINING TRIES
            try {
                if (jsCallBack != null) {
                    jsCallBack.execute(new Object[]{PIN_REMAINING_TRIES, remainingTries});
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }
        }
    }

}
