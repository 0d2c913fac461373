/* Replacement for the authentication SDK's provisioning input (the SDK cannot be had here). */
package com.hidglobal.ia.service.transaction;

public class ContainerInitialization {

    public String pushId;
    public char[] activationCode;
    public String containerFriendlyName;
    public String deviceFriendlyName;
    public String serverUrl;
    public char[] inviteCode;
    public String userId;
}
