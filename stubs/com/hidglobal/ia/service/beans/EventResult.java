/* Replacement for the authentication SDK's answer to an event (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

public class EventResult {

    public enum Code { Continue, Abort }

    private Code code;

    public EventResult(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }
}
