/*
 * Wraps the biometric side of an HID SDK container's BioPasswordPolicy for the JavaScript layer.
 * It switches biometric login on or off with the container password, attaches or clears an
 * AndroidX BiometricPrompt on a policy, and checks both the policy state and the device's
 * hardware. enableBiometricAuthentication finds the container through SDKContainerUtil and reports
 * its outcome only as an SDKConstants code passed to jsCallBack; the FingerPrintResponse it fills
 * stays local to the call. The other methods take a ProtectionPolicy or Context from the caller
 * and act only when the policy is a BioPasswordPolicy.
 */
package com.fendenor.hidapprove.service;

import static com.fendenor.hidapprove.utils.SDKConstants.BIOMETRICS_ENABLED;
import static com.fendenor.hidapprove.utils.SDKConstants.BIOMETRICS_NOTENABLED;
import static com.fendenor.hidapprove.utils.SDKConstants.BIOMETRICS_NOTVALID;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.activcastle.util.Arrays;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.FingerprintNotEnrolledException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordExpiredException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.protectionpolicy.BioAuthenticationState;
import com.hidglobal.ia.service.protectionpolicy.BioPasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.Device;
import com.konylabs.vm.Function;
import com.fendenor.hidapprove.utils.SDKContainerUtil;

/**
 * BiometricService for SDK.
 */
public class BiometricService {

	private Context ctx;
	protected static final String LOG_TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";

	public static final String ACTION = "BiometricService";
	Device device = null;
	Container container = null;
	
	BioPasswordPolicy policy = null;

	public BiometricService(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A null containerPwd disables biometric authentication and a non-null one enables it using
	 * that password. After a successful toggle the callback gets BIOMETRICS_ENABLED or
	 * BIOMETRICS_NOTENABLED. An expired, incorrect or locked password gives BIOMETRICS_NOTVALID,
	 * and the other failures and a missing container give BIOMETRICS_NOTENABLED.
	 */
	public void enableBiometricAuthentication(String containerId, char[] containerPwd, Function jsCallBack) {
		Log.d(LOG_TAG, "-->");
		
		// When no container matches containerId, jsCallBack receives 116.
		Container userContainer = SDKContainerUtil.getUserContainer(ctx, containerId);
		// The response starts as failed and is marked successful only after enable or disable
		// returns without throwing.
		FingerPrintResponse appFingerprintResponse = new FingerPrintResponse();
		appFingerprintResponse.setSuccess(false);
		if (userContainer != null) {
			ProtectionPolicy protectionPolicy;
			BioPasswordPolicy bioPasswordPolicy;
			try {
				protectionPolicy = userContainer.getProtectionPolicy();
				Log.d(LOG_TAG, "Backend policy "+protectionPolicy.getType());
				// A policy that is not a BioPasswordPolicy makes this cast throw
				// ClassCastException, and a null policy already throws at the getType call above;
				// both reach the Throwable catch and send BIOMETRICS_NOTENABLED.
				bioPasswordPolicy = ((BioPasswordPolicy) protectionPolicy);
				if (bioPasswordPolicy != null) {
					if (containerPwd == null) {
						bioPasswordPolicy.disableBioAuthentication();
						Log.d(LOG_TAG, "Biometric support is disabled for policy :" + bioPasswordPolicy.getId());
						appFingerprintResponse.setFingerprintEnabled(false);
						jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
					} else {
						// Enabling needs the container password; the array is zero-filled in the
						// finally block once this call and the callback have finished.
						bioPasswordPolicy.enableBioAuthentication(containerPwd);
						Log.d(LOG_TAG, "Biometric support is enabled for policy : " + bioPasswordPolicy.getId());
						appFingerprintResponse.setFingerprintEnabled(true);
						Log.d(LOG_TAG, "Backend policy" + protectionPolicy.getType());
						jsCallBack.execute(new Object[] { BIOMETRICS_ENABLED });
					}
					appFingerprintResponse.setSuccess(true);
				}
			} catch (PasswordExpiredException e) {
				Log.e(LOG_TAG, "Operation failed: " + e.getMessage());
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse
						.setFailedCause(FingerPrintResponse.OperationFailedState.ERROR_PASSWORD_EXPIRED);
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTVALID });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} catch (AuthenticationException e) {
				Log.e(LOG_TAG, "Operation failed: " + e.getMessage());
				// The remaining-tries count picks the cause: -1 is logged as an incorrect
				// password, 0 as a locked password, and any positive count as tries left. For
				// example, 2 records ERROR_AUTHENTICATION_REMAINING_TRIES and a remaining-tries
				// value of 2.
				int iRemainingTries = e.getRemainingTries();
				if (iRemainingTries == -1) {
					Log.i(LOG_TAG, "incorrect password");
					appFingerprintResponse.setFailedCause(
							FingerPrintResponse.OperationFailedState.ERROR_AUTHENTICATION_INCORRECT_PASSWORD);
					try {
						jsCallBack.execute(new Object[] { BIOMETRICS_NOTVALID });
					} catch (Exception ex) {
						Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
					}
				}

				if (iRemainingTries == 0) {
					Log.i(LOG_TAG, "password locked");
					appFingerprintResponse.setFailedCause(
							FingerPrintResponse.OperationFailedState.ERROR_AUTHENTICATION_PASSWORD_LOCKED);
					try {
						jsCallBack.execute(new Object[] { BIOMETRICS_NOTVALID });
					} catch (Exception ex) {
						Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
					}
				}
				// Positive counts only record the cause in the response; this branch sends no
				// callback code.
				if (iRemainingTries > 0) {
					Log.i(LOG_TAG, "Remaining Tries:" + iRemainingTries);
					appFingerprintResponse.setFailedCause(
							FingerPrintResponse.OperationFailedState.ERROR_AUTHENTICATION_REMAINING_TRIES);
				}
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				appFingerprintResponse.setRemainingTries(e.getRemainingTries());
			} catch (UnsupportedDeviceException e) {
				Log.e(LOG_TAG, "Operation failed: " + e.getMessage());
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse.setFailedCause(FingerPrintResponse.OperationFailedState.ERROR_UNSUPPORTED_DEVICE);
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} catch (FingerprintNotEnrolledException e) {
				Log.e(LOG_TAG, "Operation failed: " + e.getMessage());
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse
						.setFailedCause(FingerPrintResponse.OperationFailedState.ERROR_FINGERPRINT_NOT_ENROLLED);
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} catch (FingerprintAuthenticationRequiredException e) {
				// Although logged as ignorable, this case still records FINGERPRINT_IN_PROGRESS
				// and sends BIOMETRICS_NOTENABLED.
				Log.d(LOG_TAG, "ignore exception:  " + e.getMessage());
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse.setFailedCause(FingerPrintResponse.OperationFailedState.FINGERPRINT_IN_PROGRESS);
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} catch (InternalException | LostCredentialsException e) {
				Log.e(LOG_TAG, "Operation failed: " + e.getMessage());
				Log.e(LOG_TAG, "Internal Error");
				appFingerprintResponse.setFailedMessage(e.getMessage());
				appFingerprintResponse.setSdkErrorCode(e.getErrorCode().getValue());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Operation failed: " + t.getMessage());
				Log.e(LOG_TAG, "Throwable Error");
				appFingerprintResponse.setFailedMessage(t.getMessage());
				try {
					jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
				}
			} finally {
				// Runs on every path once a container was found, including success, so the
				// caller's password array is overwritten with NUL characters and cannot be reused
				// afterwards.
				if (containerPwd != null){
					Arrays.fill(containerPwd, '\0');
				}
				
			}
		} else {
			// Reached when no container matches containerId; the response records
			// ERROR_UNSUPPORTED_OPERATION with an empty message.
			Log.e(LOG_TAG, "Policy is not defined as Biometric");
			appFingerprintResponse.setFailedMessage("");
			appFingerprintResponse.setFailedCause(FingerPrintResponse.OperationFailedState.ERROR_UNSUPPORTED_OPERATION);
			try {
				jsCallBack.execute(new Object[] { BIOMETRICS_NOTENABLED });
			} catch (Exception ex) {
				Log.e(LOG_TAG, "Operation failed: " + ex.getMessage());
			}
		}
		Log.d(LOG_TAG, "--<");
	}

	/**
	 * Attaches a prompt only when pp is a BioPasswordPolicy and authCallBack is non-null; in any
	 * other case it just logs an error and leaves the policy as it was.
	 */
	public void setBiometricPrompt(ProtectionPolicy pp, BiometricPrompt.AuthenticationCallback authCallBack,
			FragmentActivity activity) {
		if (pp instanceof BioPasswordPolicy) {
			if (authCallBack != null) {
				// BiometricPrompt.PromptInfo requires negative button text when device credentials
				// are not allowed, which is the default here; build() throws without it.
				BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
						.setTitle("Biometric Authentication")
						.setNegativeButtonText("Cancel")
						.build();
				((BioPasswordPolicy) pp).setBiometricPrompt(activity, authCallBack, promptInfo);
				Log.d(LOG_TAG, "BiometricPrompt has been set");
			} else {
				Log.e(LOG_TAG, "A callback must be provided.");
			}
		} else {
			Log.e(LOG_TAG, "Policy is not defined as Biometric in setBiometricPrompt");
		}
	}
	
	/**
	 * Clears the biometric prompt on a BioPasswordPolicy; any other policy type is only logged.
	 */
	public void resetBiometricPrompt(ProtectionPolicy pp) {
		if (pp instanceof BioPasswordPolicy) {
			((BioPasswordPolicy) pp).resetBiometricPrompt();
			Log.e(LOG_TAG, "Biometric reset is called");
		} else {
			Log.e(LOG_TAG, "Policy is not defined as Biometric");
		}
	}
	/**
	 * Returns true only when the policy's type string equals the BIOPASSWORD enum name and its
	 * state is ENABLED. A null policy, any other type or any exception during the check gives
	 * false.
	 */
	public boolean isContainerBiometricEnabled(ProtectionPolicy protectionPolicy) {
		boolean fingerPrintEnabled = false;
		BioPasswordPolicy bioPasswordPolicy;
		try {
			if (protectionPolicy != null) {
				if (protectionPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
					//If Biometric authentication is enabled/disabled
					bioPasswordPolicy = ((BioPasswordPolicy) protectionPolicy);
					BioAuthenticationState bioAuthenticationState = bioPasswordPolicy.getBioAuthenticationState();
					Log.i(LOG_TAG, "bioPasswordPolicy is enabled: " + bioAuthenticationState);

					if (bioAuthenticationState.equals(BioAuthenticationState.ENABLED)) {
						fingerPrintEnabled = true;
					}
				} else {
					Log.d(LOG_TAG, "Policy is not defined as Biometric");
				}
			}

		} catch (Exception ex) {
			Log.e(LOG_TAG, "InternalException: " + ex.getMessage());
		}
		return fingerPrintEnabled;
	}
	
	/**
	 * Below Android 6.0 (API 23) it returns false without asking BiometricManager. Otherwise only
	 * strong (Class 3) biometrics count, so a device with only weak biometrics reports false.
	 */
	public boolean isDeviceBiometricAvailable(Context context) {
		boolean isBiometricAvailable = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			BiometricManager biometricManager = BiometricManager.from(context);
			// Only BIOMETRIC_SUCCESS counts as available; every error code counts as unavailable.
			if (biometricManager.canAuthenticate(
					BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
				
				isBiometricAvailable = true;
				Log.d(LOG_TAG, "Biometrics Available");
				 
			} else {
				Log.d(LOG_TAG, "Biometrics not Available");
			}
		}
		
		return isBiometricAvailable;
	}
}
