/* Replacement for the authentication SDK's PIN request (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;

public class PasswordPromptEvent extends Event {

    private final PasswordPolicy passwordPolicy;

    public PasswordPromptEvent(PasswordPolicy passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }
}
