/*
 * Forwards BiometricPrompt authentication callbacks to a listener supplied at construction,
 * logging entry and exit around each one. A rejected attempt goes to onAuthenticationFailed,
 * success goes to onAuthenticationSucceeded, and an error hands its text to
 * showEnterPasswordAlertDialog so the listener can switch to password entry.
 */
package com.fendenor.hidapprove.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends BiometricPrompt.AuthenticationCallback {
    private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";
    private final FingerPrintEventListener mFingerPrintEventListener;
    private final Context mCtx;

    public FingerprintHandler(FingerPrintEventListener fingerPrintEventListener, Context context) {
        this.mFingerPrintEventListener = fingerPrintEventListener;
        this.mCtx = context;
    }

    /**
     * Receiver for the three outcomes; the constructor stores it without a null check, so it must
     * be non-null before any callback fires.
     */
    public interface FingerPrintEventListener {
        void onAuthenticationSucceeded();

        void onAuthenticationFailed();

        void showEnterPasswordAlertDialog(String errorMessage);
    }

    @Override
    public void onAuthenticationError(int errMsgId, @NonNull CharSequence errString) {
        Log.d(TAG, "--> on Authentication Error: " + errMsgId + "," + errString);
        super.onAuthenticationError(errMsgId, errString);
        // The platform error text is passed on as-is, so the listener shows it to the user.
        mFingerPrintEventListener.showEnterPasswordAlertDialog(errString.toString());
        Log.d(TAG, "--<");
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d(TAG, "--> onAuthenticationFailed");
        // BiometricPrompt reports a rejected finger here while the prompt stays open, so this can
        // fire several times before success or error.
        mFingerPrintEventListener.onAuthenticationFailed();
        Log.d(TAG, "--<");

    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        Log.d(TAG, "-->");
        Log.d(TAG, " ");
        // The AuthenticationResult is not passed on; the listener learns only that authentication
        // succeeded.
        mFingerPrintEventListener.onAuthenticationSucceeded();
        Log.d(TAG, "--<");
    }
}
