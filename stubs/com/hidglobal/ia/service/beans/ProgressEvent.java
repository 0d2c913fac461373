/* Replacement for the authentication SDK's progress report (the SDK cannot be had here): a
 * "message" and a "percent" parameter. */
package com.hidglobal.ia.service.beans;

public class ProgressEvent extends Event {

    public ProgressEvent(String message, int percent) {
        super(new Parameter("message", message.toCharArray()),
                new Parameter("percent", String.valueOf(percent).toCharArray()));
    }
}
