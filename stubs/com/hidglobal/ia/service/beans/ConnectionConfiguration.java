/* Replacement for the authentication SDK's connection settings (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

import javax.net.ssl.HostnameVerifier;

public class ConnectionConfiguration {

    private HostnameVerifier hostnameVerifier;

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }
}
