/* Replacement for the authentication SDK's server action (the SDK cannot be had here). */
package com.hidglobal.ia.service.transaction;

public interface ServerAction {
}
