/*
 * Hostname verifier that forwards each check to HttpsURLConnection's default verifier and returns
 * its decision unchanged.
 */
package com.fendenor.hidapprove.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllHostnamesVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslsession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
    }
}
