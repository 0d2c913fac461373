/* Replacement for the authentication SDK's event listener (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

public interface EventListener {

    EventResult onEventReceived(Event event);
}
