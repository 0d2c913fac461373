/*
 * Passes a typed PIN from the thread that types it to a flow blocked waiting for it. The typing
 * side stores the message and the script's callback, then calls handOver; the flow's awaitMessage
 * returns and clears the flag, so each handOver releases one wait.
 */
package com.fendenor.hidapprove;

import com.konylabs.vm.Function;

/**
 * The monitor that SDKWrapper shares with every flow that waits for a PIN. setContainerPin leaves
 * the typed PIN (the message, null when the user cancels) and the script's callback here, then
 * hands it over to the waiting flow.
 */
public class ProvisionLock {

	private String message;
	private Function konyJSCallBack;
	private boolean handedOver;

	/** Marks the message as handed over and wakes the waiting flow. */
	public synchronized void handOver() {
		handedOver = true;
		notify();
	}

	/**
	 * Waits until a message is handed over, and takes it: one handed over before the wait began is
	 * not missed, and a wakeup without one waits on.
	 */
	public synchronized void awaitMessage() throws InterruptedException {
		while (!handedOver) {
			wait();
		}
		// Clearing the flag means a later awaitMessage blocks until the next handOver instead of
		// returning at once on the old PIN.
		handedOver = false;
	}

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
