/* Replacement for the authentication SDK's renewal input (the SDK cannot be had here). */
package com.hidglobal.ia.service.transaction;

public class ContainerRenewal {

    public String pushId;
    public String containerFriendlyName;
}
