/* Replacement for the authentication SDK's named value (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

public class Parameter {

    private final String id;
    private final char[] value;

    public Parameter(String id, char[] value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public char[] getValue() {
        return value;
    }
}
