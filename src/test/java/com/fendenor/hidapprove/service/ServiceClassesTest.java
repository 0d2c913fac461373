/*
 * Checks three helper classes directly: FingerprintHandler's forwarding of prompt results to its
 * listener, FingerPrintResponse's round trip through a Parcel, and AllHostnamesVerifier's answer
 * for a session whose peer cannot be verified. Each test builds its inputs locally, with
 * Robolectric supplying Parcel and SpannableString.
 */
package com.fendenor.hidapprove.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.SpannableString;

import com.fendenor.hidapprove.ssl.AllHostnamesVerifier;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public helper classes that the script and the SDK are handed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClassesTest {

    @Test
    public void fingerprintHandlerForwardsEachResult() {
        List<String> heard = new ArrayList<>();
        // The listener records each event in order; the handler's second constructor argument is
        // null here.
        FingerprintHandler handler = new FingerprintHandler(new FingerprintHandler.FingerPrintEventListener() {
            public void onAuthenticationSucceeded() { heard.add("succeeded"); }
            public void onAuthenticationFailed() { heard.add("failed"); }
            public void showEnterPasswordAlertDialog(String errorMessage) { heard.add(errorMessage); }
        }, null);
        // An error's text is passed on to showEnterPasswordAlertDialog, whatever the error code.
        handler.onAuthenticationError(7, new SpannableString("Too many attempts"));
        handler.onAuthenticationFailed();
        handler.onAuthenticationSucceeded(null);
        assertEquals(List.of("Too many attempts", "failed", "succeeded"), heard);
    }

    @Test
    public void fingerPrintResponseComesBackWholeFromAParcel() {
        FingerPrintResponse response = new FingerPrintResponse();
        response.setRemainingTries(3);
        response.setFingerprintEnabled(true);
        response.setFailedMessage("Wrong PIN");
        response.setSdkErrorCode(100);
        response.setFailedCause(FingerPrintResponse.OperationFailedState.ERROR_AUTHENTICATION_REMAINING_TRIES);
        // The parcel is rewound to position 0 after writing, because reading starts at the current
        // position.
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FingerPrintResponse copy = FingerPrintResponse.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.getRemainingTries());
        assertTrue(copy.isFingerPrintEnabled());
        assertEquals("Wrong PIN", copy.getFailedMessage());
        assertEquals(100, copy.getSdkErrorCode());
        // isSuccess was never set and comes back false.
        assertFalse(copy.isSuccess());
        assertEquals(FingerPrintResponse.OperationFailedState.ERROR_AUTHENTICATION_REMAINING_TRIES, copy.getFailedCause());
    }

    @Test
    public void hostnamesOfAnUnverifiedPeerAreRefused() {
        // Every method of this session throws SSLPeerUnverifiedException, and the verifier answers
        // false instead of letting the exception escape.
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        assertFalse(new AllHostnamesVerifier().verify("bank.example", unverified));
    }
}
