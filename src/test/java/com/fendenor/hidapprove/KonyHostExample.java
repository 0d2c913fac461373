/*
 * Runs the script app's sequence once on Robolectric and prints each result: registering alice by
 * invite, listing containers, generating an HOTP, then reading and accepting a payment that the
 * in-memory TransactionServer sends. Each PIN prompt is consumed with script.next before
 * script.answer types the PIN, so the printed callbacks follow the order of the flows.
 */
package com.fendenor.hidapprove;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.service.transaction.TransactionServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what the Kony script app does with the library, on Robolectric as the Android
 * host, and prints every value that comes back. Run it with
 * {@code mvn -B -q test -Dtest=KonyHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class KonyHostExample {

    @Test
    public void run() throws Exception {
        SDKWrapper sdk = SDKWrapper.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Prints every callback before the base class queues it, so the output shows all codes and
        // values, including the ones the test never reads.
        Script script = new Script() {
            @Override
            public Object execute(Object[] args) {
                System.out.println("  callback <- " + Arrays.toString(args));
                return super.execute(args);
            }
        };

        System.out.println("provisionContainer, by invite code, for alice");
        sdk.provisionContainer(context, "{\"userId\":\"alice\",\"serverUrl\":\"https://localhost/idp\","
                + "\"inviteCode\":\"INVITE-42\",\"pushId\":\"push-alice\"}", script);
        // Takes the PIN request first, so that answer then returns the flow's final callback.
        script.next();
        System.out.println("  the user types the PIN 1234");
        script.answer(Script.PIN);

        System.out.println("getAllContainers -> " + sdk.getAllContainers(context));

        System.out.println("generateSynchronousOTP");
        sdk.generateSynchronousOTP(context, activity, "alice", null, script);
        script.next();
        script.answer(Script.PIN);

        // The third argument is the transaction's lifetime in milliseconds; send returns the id
        // that retrieveTransactionInfo looks up.
        String id = TransactionServer.send("alice", "Pay 250.00 EUR to ACME|202", 60_000);
        System.out.println("the bank sends a payment: " + id);
        System.out.println("getUserPendingTransactions -> " + sdk.getUserPendingTransactions(context, "alice"));
        System.out.println("retrieveTransactionInfo, then signTransaction accept");
        // retrieveTransactionInfo runs first as the argument, and its Transaction is what gets
        // signed.
        sdk.signTransaction(context, activity, "accept", sdk.retrieveTransactionInfo(context, id, script), script);
        script.next();
        script.answer(Script.PIN);
        System.out.println("the bank's server got: " + TransactionServer.decision(id));
    }
}
