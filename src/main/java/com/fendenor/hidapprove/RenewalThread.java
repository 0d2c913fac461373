/*
 * Renews an existing HID SDK container on a worker thread and reports the outcome to a JavaScript
 * callback. run builds a ContainerRenewal from the JSON object, with pushId optional and
 * containerFriendlyName required. It calls renew on the container with the given event listener
 * and sends RENEWAL_FINISHED (1) once renew returns. Any exception, whether one of the listed SDK
 * exceptions or anything else, sends RENEWAL_ERROR (0) instead. The status values differ from the
 * provisioning ones: here 2 means started and 0 means error.
 */
package com.fendenor.hidapprove;

import android.content.Context;
import android.util.Log;

import com.hidglobal.ia.service.beans.EventListener;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.CredentialsExpiredException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.FingerprintNotEnrolledException;
import com.hidglobal.ia.service.exception.GooglePlayServicesObsoleteException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidPasswordException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordCancelledException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.exception.RemoteException;
import com.hidglobal.ia.service.exception.ServerOperationFailedException;
import com.hidglobal.ia.service.exception.ServerProtocolException;
import com.hidglobal.ia.service.exception.ServerUnsupportedOperationException;
import com.hidglobal.ia.service.exception.UnsafeDeviceException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.ContainerRenewal;
import com.konylabs.vm.Function;

import org.json.JSONObject;

public class RenewalThread implements Runnable {

	private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";
	public static final String PREF_PUSHID = "devicePushId";
	private Container container;
	private Context context;
	private JSONObject renewalJSONObject;
	private EventListener eventListener;
	private Function jsStatusCallBack;
	public static final int RENEWAL_STARTED = 2;
	public static final int RENEWAL_ERROR = 0;
	public static final int RENEWAL_FINISHED = 1;

	/**
	 * Package-private; the container must be non-null, otherwise renew throws a
	 * NullPointerException that ends in RENEWAL_ERROR.
	 */
	RenewalThread(Context context, Container container, JSONObject renewalJSONObject, EventListener eventListener, Function jsStatusCallback) {
		this.container = container;
		this.context = context;
		this.renewalJSONObject = renewalJSONObject;
		this.eventListener = eventListener;
		this.jsStatusCallBack = jsStatusCallback;
	}

	public void run() {
		Integer status = RENEWAL_STARTED;
		try {
			ContainerRenewal containerRenewal = new ContainerRenewal();
			// To send Push notification to device(Optional)
			containerRenewal.pushId = renewalJSONObject.optString("pushId", "");
			// Friendly name of the renewing container
			containerRenewal.containerFriendlyName = renewalJSONObject.getString("containerFriendlyName");
			// container renew
			container.renew(containerRenewal, null, eventListener);
			Log.d(TAG, "Renewed");

			// Reached only when renew returns without throwing; RENEWAL_STARTED is never sent.
			status = RENEWAL_FINISHED;
			jsStatusCallBack.execute(new Object[ ] {status });

		} catch (UnsupportedDeviceException | AuthenticationException | InvalidPasswordException | PasswordRequiredException | CredentialsExpiredException | PasswordCancelledException | InternalException | RemoteException
				| UnsafeDeviceException | ServerProtocolException | FingerprintAuthenticationRequiredException | FingerprintNotEnrolledException | LostCredentialsException | ServerUnsupportedOperationException
				| GooglePlayServicesObsoleteException | ServerOperationFailedException e) {
			// The listed SDK exceptions and the Throwable catch below are handled the same way:
			// log the stack trace and send RENEWAL_ERROR.
			Log.e(TAG, Log.getStackTraceString(e));
			// A failing callback is only logged, so nothing escapes run.
			try {
				jsStatusCallBack.execute(new Object[ ] {RENEWAL_ERROR });
			} catch (Exception ex) {
				Log.e(TAG, Log.getStackTraceString(ex));
			}
		} catch (Throwable t) {
			Log.e(TAG, Log.getStackTraceString(t));
			try {
				jsStatusCallBack.execute(new Object[ ] {RENEWAL_ERROR });
			} catch (Exception ex) {
				Log.e(TAG, Log.getStackTraceString(ex));
			}
		}
	}
}
