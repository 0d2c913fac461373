/* Replacement for the authentication SDK's key protection (the SDK cannot be had here). DEVICE
 * protects a key that needs no password. */
package com.hidglobal.ia.service.protectionpolicy;

public class ProtectionPolicy {

    public enum PolicyType { PASSWORD, BIOPASSWORD, DEVICE }

    private final PolicyType type;

    public ProtectionPolicy(PolicyType type) {
        this.type = type;
    }

    public String getType() {
        return type.name();
    }
}
