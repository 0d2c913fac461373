/*
 * Turns a JSON provisioning request into a new HID SDK container on a worker thread and reports
 * one numeric status to a JavaScript callback. run parses the input and fills a
 * ContainerInitialization either from an activation code or from the userId, serverUrl and
 * inviteCode trio. It then passes that, with the shared event listener, to Device.createContainer.
 * The device comes from DeviceFactory using the static SDKWrapper.connectionConfiguration, which
 * is read when run executes. The callback receives PROVISION_FINISHED for a created container,
 * PROVISION_FAILED for a null one and PROVISION_ERROR for anything thrown.
 */
package com.fendenor.hidapprove;

import android.content.Context;
import android.util.Log;

import com.hidglobal.ia.service.manager.DeviceFactory;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.ContainerInitialization;
import com.hidglobal.ia.service.transaction.Device;
import com.konylabs.vm.Function;

import org.json.JSONObject;

public class ProvisioningThread implements Runnable {

	private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";
	private Context context;
	private ProvisionEventListener eventListener;
	private String provisioningJson;
	private Function jsStatusCallBack;
	/**
	 * PROVISION_STARTED is only the initial value of status and appears in logs; the callback is
	 * only ever passed FINISHED (2), FAILED (0) or ERROR (-1).
	 */
	public static final int PROVISION_STARTED = 1;
	public static final int PROVISION_FINISHED = 2;
	public static final int PROVISION_FAILED = 0;
	public static final int PROVISION_ERROR = -1;

	public ProvisioningThread(Context context, String provisioningJson, ProvisionEventListener eventListener, Function jsStatusCallback) {
		this.context = context;
		this.provisioningJson = provisioningJson;
		this.eventListener = eventListener;
		this.jsStatusCallBack = jsStatusCallback;
	}

	public void run() {
		Integer status = PROVISION_STARTED;
		try {
			Log.d(TAG, "Provision status == > " + PROVISION_STARTED);
			// The input carries activation or invite codes, so only its presence is logged
			Log.d(TAG, "Provision JSON == > " + (provisioningJson != null ? "received" : "null"));
			// Input that is not a JSON object throws here and ends in PROVISION_ERROR before any
			// device or container work.
			JSONObject provisioningInputJsonObj = new JSONObject(provisioningJson);
			final Device device = DeviceFactory.getDevice(this.context, SDKWrapper.connectionConfiguration);
			ContainerInitialization containerInitialization = new ContainerInitialization();
			// To send Push notification to device(Optional)
			containerInitialization.pushId = provisioningInputJsonObj.optString("pushId", "");
			// The activation code wins when present; if neither set of fields is complete, only
			// pushId is filled and createContainer is still called.
			if (provisioningInputJsonObj.has("activationCode") && !provisioningInputJsonObj.isNull("activationCode")) {
				containerInitialization.activationCode = provisioningInputJsonObj.getString("activationCode").toCharArray();
				// Friendly name is an optional attribute of server. If the server generated AC contains friendly name then it will be set in the SDK
				// Construct a json from the AC
				JSONObject actvCodeJson = new JSONObject(provisioningInputJsonObj.getString("activationCode"));
				if (actvCodeJson.has("uid") && !actvCodeJson.isNull("uid")) {
					containerInitialization.containerFriendlyName = actvCodeJson.getString("uid");
				}

			} else if (provisioningInputJsonObj.has("userId") && !provisioningInputJsonObj.isNull("userId") && provisioningInputJsonObj.has("serverUrl") && !provisioningInputJsonObj.isNull("serverUrl") && provisioningInputJsonObj.has("inviteCode")
					&& !provisioningInputJsonObj.isNull("inviteCode")) {
				// Initialize the attributes for Provisioning
				containerInitialization.containerFriendlyName = provisioningInputJsonObj.getString("userId");
				// Holds the friendly name of the target device.
				containerInitialization.deviceFriendlyName = provisioningInputJsonObj.optString("deviceFriendlyName", "Unknown Device");
				// Backend Server URl
				containerInitialization.serverUrl = provisioningInputJsonObj.getString("serverUrl");
				// Invite code
				containerInitialization.inviteCode = provisioningInputJsonObj.getString("inviteCode").toCharArray();
				// UserId
				containerInitialization.userId = provisioningInputJsonObj.getString("userId");
				containerInitialization.containerFriendlyName = provisioningInputJsonObj.getString("userId");
			}
			final Container container = device.createContainer(containerInitialization, null, eventListener);
			
			// A null container counts as a failure (0) rather than an error; a non-null one gives
			// FINISHED (2).
			status = PROVISION_FAILED;
			if(container != null){
				status = PROVISION_FINISHED;
				Log.d(TAG, "ContainerID is ---> " + container.getUserId() + " " + container.getName());
			}
			Log.d(TAG, "Provision status == > " + status);
			jsStatusCallBack.execute(new Object[] { status });
		} catch (Throwable t) {
			Log.e(TAG, Log.getStackTraceString(t));
			// The callback is wrapped again so that a failure while reporting the error is only
			// logged and does not escape run.
			try {
				jsStatusCallBack.execute(new Object[] { PROVISION_ERROR });
			} catch (Exception ex) {
				Log.e(TAG, Log.getStackTraceString(ex));
			}
		}
	}
}
