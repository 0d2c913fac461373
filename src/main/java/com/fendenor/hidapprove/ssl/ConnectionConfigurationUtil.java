/*
 * Builds an SDK ConnectionConfiguration whose hostname verifier is the HttpsURLConnection default;
 * each call returns a new object.
 */
package com.fendenor.hidapprove.ssl;

import com.hidglobal.ia.service.beans.ConnectionConfiguration;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionConfigurationUtil {

    public static ConnectionConfiguration getConnectionConfiguration() {
        ConnectionConfiguration config = new ConnectionConfiguration();
        config.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        return config;
    }
}
