package com.fendenor.hidapprove;

import com.konylabs.vm.Function;

/**
 * The monitor that SDKWrapper shares with every flow that waits for a PIN. setContainerPin leaves
 * the typed PIN (the message) and the script's callback here, then notifies the waiting flow.
 */
public class ProvisionLock {

	private String message;
	private Function konyJSCallBack;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Function getKonyJSCallBack() {
		return konyJSCallBack;
	}

	public void setKonyJSCallBack(Function konyJSCallBack) {
		this.konyJSCallBack = konyJSCallBack;
	}
}
