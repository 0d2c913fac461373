/*
 * Converts an SDK PasswordPolicy into a JSON string holding its minimum and maximum counts per
 * character class and an IS_NUMERIC_POLICY flag. PinDialogUtil sends that string to the script
 * callback with a PIN request.
 */
package com.fendenor.hidapprove.utils;

import android.util.Log;

import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordUtil {

    private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";

    /**
     * Private constructor so the class only offers its static method.
     */
    private PasswordUtil() {
    }

    public static String getPasswordPolicyJSON(PasswordPolicy passwordPolicy) {
        if (passwordPolicy == null) {
            // Null in gives null out, which PinDialogUtil then passes on to its callback.
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("MIN_LENGTH", passwordPolicy.getMinLength());
            jsonObj.put("MAX_LENGTH", passwordPolicy.getMaxLength());

            jsonObj.put("MIN_NUM", passwordPolicy.getMinNumeric());
            jsonObj.put("MAX_NUM", passwordPolicy.getMaxNumeric());

            jsonObj.put("MIN_ALPHA", passwordPolicy.getMinAlpha());
            jsonObj.put("MAX_ALPHA", passwordPolicy.getMaxAlpha());

            jsonObj.put("MIN_NON_ALPHA", passwordPolicy.getMinNonAlpha());
            jsonObj.put("MAX_NON_ALPHA", passwordPolicy.getMaxNonAlpha());

            jsonObj.put("MIN_LOWER", passwordPolicy.getMinLowerCase());
            jsonObj.put("MAX_LOWER", passwordPolicy.getMaxLowerCase());

            jsonObj.put("MIN_UPPER", passwordPolicy.getMinUpperCase());
            jsonObj.put("MAX_UPPER", passwordPolicy.getMaxUpperCase());

            // Numeric only when both numeric bounds are non-zero and every alpha, non-alpha, lower
            // and upper bound is zero; length is ignored. Example: numeric 4 to 6 with everything
            // else 0 gives true, and adding max alpha 2 gives false.
            if (passwordPolicy.getMinNumeric() != 0 && passwordPolicy.getMaxNumeric() != 0 && passwordPolicy.getMinAlpha() == 0 && passwordPolicy.getMaxAlpha() == 0
                    && passwordPolicy.getMaxNonAlpha() == 0 && passwordPolicy.getMinNonAlpha() == 0 && passwordPolicy.getMinLowerCase() == 0 && passwordPolicy.getMaxLowerCase() == 0
                    && passwordPolicy.getMinUpperCase() == 0 && passwordPolicy.getMaxUpperCase() == 0) {
                jsonObj.put("IS_NUMERIC_POLICY", true);

            } else {
                jsonObj.put("IS_NUMERIC_POLICY", false);
            }

        } catch (JSONException e) {
            // After a JSONException the object built so far is still returned, possibly without
            // IS_NUMERIC_POLICY, rather than null.
            Log.d(TAG, "Exception occurred during policy json construction", e);
        }
        return jsonObj.toString();

    }

}
