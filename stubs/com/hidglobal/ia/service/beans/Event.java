/* Replacement for the authentication SDK's event (the SDK cannot be had here): what a long
 * operation tells its EventListener. */
package com.hidglobal.ia.service.beans;

public class Event {

    private final Parameter[] parameters;

    public Event(Parameter... parameters) {
        this.parameters = parameters;
    }

    public Parameter[] getParameters() {
        return parameters;
    }
}
