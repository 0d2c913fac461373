/*
 * Generates a one-time password from a key in container and reports it to the JavaScript layer
 * through jsCallBack. run finds the key by label and branches on its protection policy. Biometric
 * keys show a prompt and then ask for the OTP, PIN keys get a PIN request and then block in
 * getOTPMonitor on the shared ProvisionLock until a PIN is handed over, and other keys get the OTP
 * with no password. A success sends the OTP-generated event with a JSON object holding "otp"; an
 * error sends -1 or the biometrics-cancelled event.
 */
package com.fendenor.hidapprove;

import static com.fendenor.hidapprove.utils.SDKConstants.BIOMETRICS_CANCELLED;
import static com.fendenor.hidapprove.utils.SDKConstants.OTP_GENERATED;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_REQUEST;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.otp.OTPGenerator;
import com.hidglobal.ia.service.otp.SyncOTPGenerator;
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

import java.util.Arrays;

import org.json.JSONObject;

public class OTPGenerationThread implements Runnable {
  private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";
  /**
   * Receives the PIN request, the OTP JSON or -1.
   */
  private Function jsCallBack;
  /**
   * Lock shared with the code that collects the PIN; getOTPMonitor waits on it and reads its
   * message.
   */
  private ProvisionLock monitor;
  private Container container;
  private Context context;
  private FragmentActivity fragmentActivity;
  /**
   * Label of the key to use; null or empty falls back to the HOTP key label.
   */
  private String otpKey;

  public OTPGenerationThread(Context context, FragmentActivity fragmentActivity,
                             ProvisionLock monitor, String otpKey,
                             Function jsCallBack, Container container) {
    this.context = context;
    this.jsCallBack = jsCallBack;
    this.monitor = monitor;
    this.container = container;
    this.fragmentActivity = fragmentActivity;
    this.otpKey = otpKey;
  }


  /**
   * Sends the PIN request with the policy as JSON; a send failure is only logged, so the caller
   * still waits for a PIN.
   */
  private void showPinDialog(Function jsCallBack, PasswordPolicy policy) {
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
    try {
      if (container != null) {
        char[] key;
        // A caller-given label wins; otherwise the default HOTP label is used.
        if (this.otpKey != null && (!this.otpKey.isEmpty())) {
          key = this.otpKey.toCharArray();
        } else {
          key = OTPKeyLabel.HOTP_KEY_LABEL.getCode().toCharArray();
        }
        Parameter[] filter = {new Parameter("KeyLabel", key)};
        Key[] keys = container.findKeys(filter);
        // Arrays.toString prints "null" for a null array, which then throws at keys[0].
        Log.d(TAG, "Keys -> " + Arrays.toString(keys));

        // An empty key array throws here, and the outer catch logs it and sends -1.
        Key otpKey = keys[0];
        ProtectionPolicy otpKeyPolicy = otpKey.getProtectionPolicy();
        // Kept as the base type; each call that produces an OTP casts it to SyncOTPGenerator.
        OTPGenerator otpGenerator = otpKey.getDefaultOTPGenerator();
        // Policy types are compared as strings against the enum names.
        if (otpKeyPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString())) {

          BioAuthenticationState bioAuthenticationState = ((BioPasswordPolicy) otpKeyPolicy).getBioAuthenticationState();
          if (bioAuthenticationState == BioAuthenticationState.ENABLED) {
            BiometricService bService = new BiometricService(context);
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
              @Override
              public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                Log.d(TAG, "Into Authentication Error");
                // The negative button ends the flow; any other error moves the PIN wait to a new
                // thread so this callback can return while getOTPMonitor blocks.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                  new Thread(() -> {
                    showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
                    if (otpGenerator != null) {
                      getOTPMonitor(otpGenerator);
                    }
                  }).start();
                }
              }

              public void onAuthenticationHelp(int helpCode, @NonNull CharSequence helpString) {
                Log.d(TAG, "Into Authentication Help");
              }

              @Override
              public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                Log.d(TAG, "Into Authentication Succeeded - " + result.getAuthenticationType());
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
              Log.d(TAG, "Getting OTP...");
              // Called with a null password right after the prompt is set up. A failure here sends
              // 115 with an empty string, as the async variant does.
              nextOtp = ((SyncOTPGenerator) otpGenerator).getOTP(null);

              JSONObject jsonObj = new JSONObject();
              jsonObj.put("otp", new String(nextOtp));
              Log.d(TAG, "Received OTP");
              jsCallBack.execute(new Object[]{OTP_GENERATED, jsonObj.toString()});
            } catch (Exception e) {
              Log.e(TAG, Log.getStackTraceString(e));
              try {
                jsCallBack.execute(new Object[]{BIOMETRICS_CANCELLED, ""});
              } catch (Exception e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
              }
            }
          } else {
            Log.d(TAG, "BioAuthentication not enabled");
            // A biometric state other than ENABLED uses the PIN flow instead.
            showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
            if (otpGenerator != null) {
              getOTPMonitor(otpGenerator);
            }
          }

        } else if (otpKeyPolicy.getType().equals(ProtectionPolicy.PolicyType.PASSWORD.toString())) {
          // PIN-only keys: request the PIN, then block until it is handed over.
          showPinDialog(jsCallBack, (PasswordPolicy) otpKeyPolicy);
          if (otpGenerator != null) {
            getOTPMonitor(otpGenerator);
          }
        } else {
          // Any other policy type gets the OTP without a password. A generator that is not a
          // SyncOTPGenerator throws ClassCastException, which the outer catch logs, sending -1.
          char[] nextOtp = ((SyncOTPGenerator) otpGenerator).getOTP(null);
          JSONObject jsonObj = new JSONObject();
          jsonObj.put("otp", new String(nextOtp));
          jsCallBack.execute(new Object[]{OTP_GENERATED, jsonObj.toString()});
        }
      }
    } catch (Throwable e) {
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
   * Waits for a PIN to be handed over through monitor, then uses its message as the password. A
   * null or empty message returns with no callback. An AuthenticationException shows the error
   * dialog, then recurses to wait for the next PIN. Any other Throwable is logged and sends -1.
   */
  private void getOTPMonitor(OTPGenerator otpGenerator) {
    // The wait runs while holding the monitor's lock; the message is read after the lock is
    // released.
    synchronized (monitor) {
      try {
        // A PIN handed over before this wait starts is taken too. An interrupt is logged and the
        // message is read anyway.
        monitor.awaitMessage();
      } catch (InterruptedException x) {
        Log.e(TAG, Log.getStackTraceString(x));
      }
    }
    // A null or empty message ends the flow with no callback.
    if (monitor.getMessage() != null && monitor.getMessage().length() > 0) {
      try {
        // The PIN string becomes the password; a generator that is not a SyncOTPGenerator throws
        // here and is caught below, sending -1.
        char[] nextOtp = ((SyncOTPGenerator) otpGenerator).getOTP(monitor.getMessage().toCharArray());
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("otp", new String(nextOtp));
        jsCallBack.execute(new Object[]{OTP_GENERATED, jsonObj.toString()});
      } catch (AuthenticationException ae) {
        // The error dialog goes through the monitor's own callback, not jsCallBack.
        PinDialogUtil.showErrorPinDialog(monitor.getKonyJSCallBack(), ae);
        if (otpGenerator != null) {
          // Waits for the next PIN and tries again, one stack frame deeper per wrong PIN.
          getOTPMonitor(otpGenerator);
        }
      } catch (Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
        try {
          jsCallBack.execute(new Object[]{-1});
        } catch (Exception e1) {
          Log.e(TAG, Log.getStackTraceString(e1));
        }
      }
    }
  }

}
