/*
 * Generates a transaction-signing OTP from a pipe-separated transaction string and reports it to
 * the JavaScript layer through jsCallBack. run looks up the key in container by label, builds the
 * signature challenge and branches on the key's protection policy type. The PIN paths first send a
 * PIN request and then call getOCRAOTPMonitor, which blocks on the shared ProvisionLock until
 * other code hands a PIN to that same lock. A result goes out as the generated-OTP event with a
 * JSON object holding "otp"; a failure goes out as -1 or as the biometrics-cancelled event.
 */
package com.fendenor.hidapprove;

import static com.fendenor.hidapprove.utils.SDKConstants.ASYNC_OTP_GENERATED;
import static com.fendenor.hidapprove.utils.SDKConstants.BIOMETRICS_CANCELLED;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_REQUEST;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.FingerprintNotEnrolledException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidPasswordException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.otp.AsyncOTPGenerator;
import com.hidglobal.ia.service.otp.parameters.InputOCRAParameters;
import com.hidglobal.ia.service.protectionpolicy.BioAuthenticationState;
import com.hidglobal.ia.service.protectionpolicy.BioPasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.Key;
import com.konylabs.vm.Function;
import com.fendenor.hidapprove.service.BiometricService;
import com.fendenor.hidapprove.utils.OTPKeyLabel;
import com.fendenor.hidapprove.utils.PasswordUtil;
import com.fendenor.hidapprove.utils.PinDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one transaction-signing (OCRA) OTP request off the UI thread. It finds the key, turns
 * txInput into a challenge, and then takes the biometric, PIN or no-password path that the key's
 * protection policy calls for. Every error that reaches the outer catch sends -1.
 */
public class AsyncOTPGenerationThread implements Runnable {
  /**
   * Log tag, the same string the other wrapper classes use.
   */
  private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";


  /**
   * Receives the PIN request, the OTP JSON or -1; run calls it without a null check, so a null
   * callback ends in the outer catch.
   */
  private Function jsCallBack;
  /**
   * Lock shared with the code that collects the PIN; getOCRAOTPMonitor waits on it and reads its
   * message as the PIN.
   */
  private ProvisionLock monitor;
  private Container container;
  private Context context;
  /**
   * Transaction fields joined by '|'; split and formatted into the challenge in run.
   */
  private String txInput;
  /**
   * Label of the key to sign with; null or empty falls back to the OCRA signing label.
   */
  private String otpKey;
  private FragmentActivity fragmentActivity;

  public AsyncOTPGenerationThread(String txInput, String otpKey, Context context, FragmentActivity fragmentActivity,
                                  ProvisionLock monitor, Function jsCallBack,
                                  Container container) {
    this.context = context;
    this.jsCallBack = jsCallBack;
    this.monitor = monitor;
    this.container = container;
    this.txInput = txInput;
    this.fragmentActivity = fragmentActivity;
    this.otpKey = otpKey;
  }


  /**
   * Sends the PIN request with the policy as JSON so the JavaScript side can apply its rules; a
   * send failure is only logged, and the caller still goes on to wait for a PIN.
   */
  private void showPinDialog(Function jsCallBack, PasswordPolicy policy){
    if (jsCallBack != null) {
      try {
        jsCallBack.execute(new Object[]{PIN_REQUEST,
                PasswordUtil.getPasswordPolicyJSON(policy)});
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
      }
    }
  }
  @Override
  public void run() {
    try{
      if (container != null) {
        char[] key;
        // A caller-given label wins; otherwise the default OCRA sign label is used.
        if (this.otpKey != null && (!this.otpKey.isEmpty())) {
          key = this.otpKey.toCharArray();
        } else {
          key = OTPKeyLabel.OATH_OCRA_HOTP_SIGN_LABEL.getCode().toCharArray();

        }
        // Keys are matched on their KeyLabel attribute only.
        Parameter[] filter = {new Parameter("KeyLabel",key)};
        // Both OCRA inputs are null, and this one object is reused by every signing call below,
        // retries included.
        InputOCRAParameters inputOcraParameters = new InputOCRAParameters(null, null);

        Key[] keys= container.findKeys(filter);

        // An empty array from findKeys throws here; the outer catch logs it and sends -1.
        Key otpKey = keys[0];
        ProtectionPolicy otpKeyPolicy=otpKey.getProtectionPolicy();
        // The cast requires the key's default generator to be asynchronous; any other type throws
        // ClassCastException into the outer catch.
        AsyncOTPGenerator otpGenerator = (AsyncOTPGenerator) otpKey.getDefaultOTPGenerator();
        // transaction details arrive as pipe-separated fields
        String[] txInputArr = txInput.split("\\|");
        // For txInput "Pay|100|EUR" this builds three char arrays, "Pay", "100" and "EUR"; split
        // drops trailing empty fields, so "Pay|100|" gives two.
        char[][] txDetails = new char[txInputArr.length][];
        for (int i = 0; i < txInputArr.length; i++) {
          txDetails[i] = txInputArr[i].toCharArray();
        }
        char[] challenge = otpGenerator.formatSignatureChallenge(txDetails);
        // Policy types are compared as strings against the enum names.
        if (otpKeyPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString())) {
          BioAuthenticationState bioAuthenticationState = ((BioPasswordPolicy) otpKeyPolicy).getBioAuthenticationState();
          if (bioAuthenticationState == BioAuthenticationState.ENABLED) {
            BiometricService bService = new BiometricService(context);
            // Only onAuthenticationError does any work; help, success and failure just log.
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
              @Override
              public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // The negative button ends the flow here; any other error falls back to a PIN on a
                // new thread, because getOCRAOTPMonitor blocks until a PIN arrives and would
                // otherwise keep this callback from returning.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                  new Thread(() -> {
                    Log.d(TAG, "Into Authentication Error");
                    showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
                    try {
                      getOCRAOTPMonitor(otpGenerator, challenge, inputOcraParameters);
                    } catch (Exception e) {
                      Log.e(TAG, Log.getStackTraceString(e));
                    }
                  }).start();
                }
              }

              public void onAuthenticationHelp(int helpCode, @NonNull CharSequence helpString) {
                Log.d(TAG, "Into Authentication Help");
              }

              @Override
              public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                Log.d(TAG, "Into Authentication Succeded");
              }

              @Override
              public void onAuthenticationFailed() {


                Log.d(TAG, "Into Authentication Failed");
              }
            };
            // Shows the biometric prompt for this key's policy, wired to the callback above.
            bService.setBiometricPrompt(otpKeyPolicy, authenticationCallback, fragmentActivity);
            char[] nextOtp = null;
            try {
              // Signs with a null password; a failure here sends the biometrics-cancelled event
              // with an empty string rather than -1.
              nextOtp = otpGenerator.computeSignature(null, challenge, null, inputOcraParameters);
              JSONObject jsonObj = new JSONObject();
              jsonObj.put("otp", new String(nextOtp));
              Log.d(TAG, "Generated OTP");
              jsCallBack.execute(new Object[]{ASYNC_OTP_GENERATED, jsonObj.toString()});
            } catch (Exception e) {
              Log.e(TAG, Log.getStackTraceString(e));
              try {
                jsCallBack.execute(new Object[]{BIOMETRICS_CANCELLED, ""});
              } catch (Exception e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
              }
            }
          } else {
            Log.d(TAG, "BioAuthentication not enabled in async otp");
            // Any biometric state other than ENABLED uses the PIN flow.
            showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
            getOCRAOTPMonitor(otpGenerator, challenge, inputOcraParameters);
          }
        } else if (otpKeyPolicy.getType().equals(ProtectionPolicy.PolicyType.PASSWORD.toString())) {
          showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
          getOCRAOTPMonitor(otpGenerator, challenge, inputOcraParameters);
        } else {
          // Any other policy type is signed without a password.
          char[] nextOtp = otpGenerator.computeSignature(null, challenge, null, inputOcraParameters);
          JSONObject jsonObj = new JSONObject();
          jsonObj.put("otp", new String(nextOtp));
          jsCallBack.execute(new Object[]{ASYNC_OTP_GENERATED, jsonObj.toString()});
        }
      }
    }catch (Throwable e){
      // Throwable also catches runtime errors such as an empty key array or a failed cast, so each
      // of them ends in -1.
      Log.e(TAG, Log.getStackTraceString(e));
      try {
        jsCallBack.execute(new Object[]{-1});
      } catch (Exception e1) {
        Log.e(TAG, Log.getStackTraceString(e1));
      }
    }
  }

  /**
   * Blocks on monitor until a PIN is handed over, then signs with the PIN held in the monitor's
   * message. A null or empty message ends with no callback. An AuthenticationException shows the
   * error dialog and recurses to wait for the next PIN, adding one stack frame per retry. Other
   * errors send -1.
   */
  private void getOCRAOTPMonitor(AsyncOTPGenerator otpGenerator, char[] challenge, InputOCRAParameters inputOcraParameters)
          throws UnsupportedDeviceException, AuthenticationException, InvalidPasswordException, InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, JSONException, Exception {
    Log.d(TAG, "OCRA OTP Monitor: Waiting for PIN...");
    // The wait runs while holding the monitor's lock; the message is read after the lock is
    // released.
    synchronized (monitor) {
      try {
        // A PIN handed over before this line is reached is taken too. An interrupt is logged and
        // the message is still read.
        monitor.awaitMessage();
      } catch (InterruptedException x) {
        Log.e(TAG, Log.getStackTraceString(x));
      }
    }
    if (monitor.getMessage() != null && monitor.getMessage().length() > 0) {
      Log.d(TAG, "OCRA OTP Monitor: PIN Captured");
      try {
        // The PIN string becomes the password; the same challenge and OCRA parameters are reused
        // on every retry.
        char[] nextOtp = otpGenerator.computeSignature(monitor.getMessage().toCharArray(), challenge, null, inputOcraParameters);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("otp", new String(nextOtp));
        jsCallBack.execute(new Object[]{ASYNC_OTP_GENERATED, jsonObj.toString()});
        Log.d(TAG, "OCRA OTP Monitor: OTP Generated");
      } catch (AuthenticationException ae) {
        // The error dialog goes through the monitor's own callback, not jsCallBack.
        PinDialogUtil.showErrorPinDialog(monitor.getKonyJSCallBack(), ae);
        getOCRAOTPMonitor(otpGenerator, challenge, inputOcraParameters);
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
        // If this send throws, the exception leaves the method: from run it reaches the outer
        // catch, which sends -1 again, and from the biometric thread it is logged.
        jsCallBack.execute(new Object[]{-1});
      }
    }
  }

}
