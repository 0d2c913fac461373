/*
 * Answers the SDK's events during provisioning. For a password prompt it sends a PIN request with
 * the policy JSON, blocks the SDK's calling thread on the shared ProvisionLock until a PIN is
 * handed over, and returns Continue with that PIN. Progress events are only logged, and every
 * other event returns null. The side that answers the PIN request must put the PIN into the same
 * ProvisionLock given here.
 */
package com.fendenor.hidapprove;

import static com.fendenor.hidapprove.utils.SDKConstants.PIN_REQUEST;

import android.util.Log;

import com.hidglobal.ia.service.beans.Event;
import com.hidglobal.ia.service.beans.EventListener;
import com.hidglobal.ia.service.beans.EventResult;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.beans.PasswordPromptEvent;
import com.hidglobal.ia.service.beans.PasswordPromptResult;
import com.hidglobal.ia.service.beans.ProgressEvent;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.konylabs.vm.Function;
import com.fendenor.hidapprove.utils.PasswordUtil;

public class ProvisionEventListener implements EventListener {

  private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";


  /**
   * Lock shared with the code that collects the PIN; its message is read as the password.
   */
  private final ProvisionLock monitor;
  private final Function jsCallBack;

  public ProvisionEventListener(ProvisionLock pLock, Function jsCallBack) {
    this.monitor = pLock;
    this.jsCallBack = jsCallBack;
  }

  @Override
  public EventResult onEventReceived(Event event) {

    if (event instanceof PasswordPromptEvent) {
      PasswordPromptEvent passwordPromptEvent = (PasswordPromptEvent) event;
      // Starts as Abort, so an interrupted wait or a null message aborts the prompt.
      PasswordPromptResult passwordPromptResult = new PasswordPromptResult(EventResult.Code.Abort);

      Log.d(TAG, "PasswordPromptEvent");
      try {
        PasswordPolicy policy = passwordPromptEvent.getPasswordPolicy();
        // A failure to send the request is logged, and the wait below still happens.
        jsCallBack.execute(new Object[]{PIN_REQUEST, PasswordUtil.getPasswordPolicyJSON(policy)});
        Log.d(TAG, "PinRequest Sent");
      } catch (Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
      }
      synchronized (monitor) {
        try {
          Log.d(TAG, "Thread Wait");
          // Blocks until a PIN is handed over through monitor, also one handed over before this
          // point.
          monitor.awaitMessage();
        } catch (InterruptedException x) {
          passwordPromptResult.setCode(EventResult.Code.Abort);
          Log.e(TAG, Log.getStackTraceString(x));

        }
      }
      Log.d(TAG, "Thread notified");
      Log.d(TAG, "Pin entered");
      // Only null is rejected; an empty message still continues, with an empty password.
      if (monitor.getMessage() != null) {
        passwordPromptResult.setPassword(monitor.getMessage().toCharArray());
        passwordPromptResult.setCode(EventResult.Code.Continue);
      }
      return passwordPromptResult;
    } else if (event instanceof ProgressEvent) {
      Parameter[] params = event.getParameters();
      char[] message = null;
      char[] percent = null;
      // Ids are compared ignoring case, and the last matching parameter wins.
      for (Parameter param : params) {

        if ("message".equalsIgnoreCase(param.getId())) {
          message = param.getValue();
        }
        if ("percent".equalsIgnoreCase(param.getId())) {
          percent = param.getValue();
        }
      }
      // A message "Downloading" with percent "40" logs as "Downloading (40)".
      String eventInfo = new String(message) + " (" + new String(percent) + ")";
      Log.d(TAG, eventInfo);
    }
    return null;
  }

  /**
   * Does the same wait as the prompt branch but checks the PIN with validatePin first: a passing
   * PIN is set with Continue, while a failing one sends -1 and leaves the code as passed in.
   */
  private EventResult refreshMonitor(PasswordPromptResult passwordPromptResult) {
    synchronized (monitor) {
      try {
        Log.d(TAG, "Thread Wait");
        monitor.awaitMessage();
      } catch (InterruptedException x) {
        passwordPromptResult.setCode(EventResult.Code.Abort);
        Log.e(TAG, Log.getStackTraceString(x));

      }
    }
    Log.d(TAG, "Thread notified");
    if (monitor.getMessage() != null) {
      if (validatePin(monitor.getMessage())) {

        passwordPromptResult.setPassword(monitor.getMessage().toCharArray());
        passwordPromptResult.setCode(EventResult.Code.Continue);
      } else {
        try {
          jsCallBack.execute(new Object[]{-1});
        } catch (Throwable e) {
          Log.e(TAG, Log.getStackTraceString(e));
        }
      }
    }
    return passwordPromptResult;

  }

  /**
   * True when pin is a substring of the ascending or descending digit run, so "345" and "876"
   * pass, while "135" and anything holding a non-digit fail.
   */
  private Boolean validatePin(String pin) {
    String numbers = "0123456789";

    String numbersRev = "9876543210";


    if (numbers.contains(pin) || numbersRev.contains(pin))
      return true;
    else
      return false;
  }
}
