/* Replacement for the authentication SDK's biometric state (the SDK cannot be had here). */
package com.hidglobal.ia.service.protectionpolicy;

public enum BioAuthenticationState { ENABLED, DISABLED }
