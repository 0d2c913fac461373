/* Replacement for the authentication SDK's device (the SDK cannot be had here): its containers in
 * memory; the server stand-in, TransactionServer, takes any non-empty invite or activation code. */
package com.hidglobal.ia.service.transaction;

import com.hidglobal.ia.service.beans.EventListener;
import com.hidglobal.ia.service.beans.EventResult;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.beans.PasswordPromptEvent;
import com.hidglobal.ia.service.beans.PasswordPromptResult;
import com.hidglobal.ia.service.beans.ProgressEvent;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidParameterException;
import com.hidglobal.ia.service.exception.InvalidPasswordException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordCancelledException;
import com.hidglobal.ia.service.manager.DeviceFactory;
import com.hidglobal.ia.service.protectionpolicy.BioPasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    private final List<Container> containers = new CopyOnWriteArrayList<>();

    public Container createContainer(ContainerInitialization init, Parameter[] parameters, EventListener listener)
            throws InvalidParameterException, PasswordCancelledException, InvalidPasswordException {
        String userId = init.userId;
        char[] code = init.inviteCode;
        if (userId == null || init.serverUrl == null || code == null) {
            code = init.activationCode;
            if (code == null) {
                throw new InvalidParameterException("Neither an invite nor an activation code was given");
            }
            try {
                userId = new JSONObject(new String(code)).optString("uid", null);
            } catch (JSONException e) {
                throw new InvalidParameterException("The activation code is not JSON");
            }
        }
        if (userId == null || code.length == 0) {
            throw new InvalidParameterException("The server refused the code");
        }
        PasswordPolicy policy = DeviceFactory.isBiometricReady() ? new BioPasswordPolicy() : new PasswordPolicy();
        listener.onEventReceived(new ProgressEvent("Registering the device", 50));
        policy.setPassword(promptPassword(listener, policy));
        String name = init.containerFriendlyName != null ? init.containerFriendlyName : userId;
        Container container = new Container(userId, name, policy);
        TransactionServer.receivePushId(userId, init.pushId);
        containers.add(container);
        return container;
    }

    /**
     * The filter is ignored in this stub, which always returns every container that
     * createContainer added; the SDK's findContainers returns only the containers that match the
     * filter.
     */
    public Container[] findContainers(Parameter[] filter) throws LostCredentialsException, InvalidParameterException {
        return containers.toArray(new Container[0]);
    }

    public ServerActionInfo retrieveActionInfo(char[] transactionId)
            throws InvalidParameterException, InternalException {
        Transaction transaction = TransactionServer.find(new String(transactionId));
        if (transaction == null) {
            throw new InvalidParameterException("No transaction " + new String(transactionId));
        }
        for (Container container : containers) {
            if (container.getUserId().equals(transaction.userId)) {
                transaction.signingKey = container.signingKey;
            }
        }
        return new ServerActionInfo(transaction);
    }

    /** Asks the listener for the PIN; anything but Continue cancels. */
    static char[] promptPassword(EventListener listener, PasswordPolicy policy) throws PasswordCancelledException {
        EventResult result = listener.onEventReceived(new PasswordPromptEvent(policy));
        if (result == null || result.getCode() != EventResult.Code.Continue) {
            throw new PasswordCancelledException("PIN entry was cancelled");
        }
        return ((PasswordPromptResult) result).getPassword();
    }
}
