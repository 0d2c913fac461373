/*
 * Sends transactions to a user through the in-memory TransactionServer, then lists, reads and
 * signs them through SDKWrapper. Messages carry pipe-separated fields whose second field selects
 * the type name in the listing and the wording of the result. Signing waits for a PIN like the
 * other flows, and the server records the decision that reaches it.
 */
package com.fendenor.hidapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hidglobal.ia.service.transaction.Transaction;
import com.hidglobal.ia.service.transaction.TransactionServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Transactions that the bank's server sends a user, listed, read and signed. */
public class TransactionJobsTest extends ProvisionedUserTest {

    private static final long MINUTE = 60_000;

    @Test
    public void pendingTransactionsNameTheirType() throws Exception {
        // A 202 message is listed as Payment Notification and a 999 message as Notification.
        String payment = TransactionServer.send(userId, "Pay 10 EUR|202|ACME", MINUTE);
        String other = TransactionServer.send(userId, "Hello|999", MINUTE);
        // A negative lifetime makes the transaction already expired, so the listing leaves it out.
        TransactionServer.send(userId, "Gone|202", -MINUTE);
        JSONArray pending = new JSONObject(sdk.getUserPendingTransactions(context, userId)).getJSONArray("pendingTx");
        Map<String, String> types = new HashMap<>();
        for (int i = 0; i < pending.length(); i++) {
            JSONObject tx = new JSONObject(pending.getString(i));
            // As the expected map shows, the tds field carries the transaction id and the txId
            // field carries the type name.
            types.put(tx.getString("tds"), tx.getString("txId"));
        }
        assertEquals(Map.of(payment, "Payment Notification", other, "Notification"), types);
        assertEquals(0, new JSONObject(sdk.getUserPendingTransactions(context, "nobody")).getJSONArray("pendingTx").length());
    }

    @Test
    public void retrieveTransactionInfoGivesTheTransactionOrNull() throws Exception {
        String id = TransactionServer.send(userId, "Pay 10 EUR|202", MINUTE);
        // A transaction's toString gives back the message that was sent.
        assertEquals("Pay 10 EUR|202", sdk.retrieveTransactionInfo(context, id, script).toString());
        assertNull(sdk.retrieveTransactionInfo(context, "no-such-id", script));
        // The user registered next has biometrics off, and a PIN-protected transaction makes
        // retrieveTransactionInfo wait for a PIN, so the read runs on its own thread.
        biometricManager().setCanAuthenticate(false);
        String locked = TransactionServer.sendPinProtected(Script.provision(context), "Pay 20 EUR|202", MINUTE);
        FutureTask<Transaction> read = new FutureTask<>(() -> sdk.retrieveTransactionInfo(context, locked, script));
        new Thread(read).start();
        assertEquals(100, script.nextCode());
        // A wrong PIN answers 105 through the callback; the right one is typed unanswered because
        // the transaction comes back as the return value.
        assertEquals(105, script.answerCode("9999"));
        script.typeUnanswered(Script.PIN);
        assertEquals("Pay 20 EUR|202", read.get(20, TimeUnit.SECONDS).toString());
    }

    @Test
    public void signTransactionAcceptsWithThePin() throws Exception {
        String id = TransactionServer.send(userId, "Pay 10 EUR|202", MINUTE);
        sdk.signTransaction(context, activity, "accept", sdk.retrieveTransactionInfo(context, id, script), script);
        assertEquals(100, script.nextCode());
        Object[] result = script.answer(Script.PIN);
        assertEquals(101, result[0]);
        assertEquals("You have approved the payment", new JSONObject((String) result[1]).getString("msgDesc"));
        assertEquals("accept", TransactionServer.decision(id));
        // Once it is signed, the transaction no longer appears in the pending list.
        assertEquals(0, new JSONObject(sdk.getUserPendingTransactions(context, userId)).getJSONArray("pendingTx").length());
    }

    @Test
    public void aWrongPinGivesTheTriesLeftAndTheFlowWaitsForTheNext() throws Exception {
        String id = TransactionServer.send(userId, "New card|201", MINUTE);
        sdk.signTransaction(context, activity, "deny", sdk.retrieveTransactionInfo(context, id, script), script);
        assertEquals(100, script.nextCode());
        Object[] wrong = script.answer("9999");
        assertEquals(105, wrong[0]);
        // The second value of 105 is the number of tries left, 4 after one wrong PIN.
        assertEquals(4, wrong[1]);
        Object[] result = script.answer(Script.PIN);
        assertEquals(102, result[0]);
        assertEquals("You have denied the card action", new JSONObject((String) result[1]).getString("msgDesc"));
        assertEquals("deny", TransactionServer.decision(id));
    }

    @Test
    public void cancellingThePinSignsNothing() throws Exception {
        String id = TransactionServer.send(userId, "Pay 10 EUR|202", MINUTE);
        sdk.signTransaction(context, activity, "accept", sdk.retrieveTransactionInfo(context, id, script), script);
        assertEquals(100, script.nextCode());
        // A null PIN cancels the flow: no callback follows and the server records no decision.
        script.typeUnanswered(null);
        script.assertSilent();
        assertNull(TransactionServer.decision(id));
    }

    @Test
    public void anExpiredTransactionIsNotSigned() throws Exception {
        String id = TransactionServer.send(userId, "Pay 10 EUR|202", MINUTE);
        Transaction tx = sdk.retrieveTransactionInfo(context, id, script);
        // A 1 ms lifetime, followed by a 10 ms sleep, ensures the transaction has expired before
        // it is signed.
        String expired = TransactionServer.send(userId, "Pay 10 EUR|202", 1);
        Transaction late = sdk.retrieveTransactionInfo(context, expired, script);
        Thread.sleep(10);
        sdk.signTransaction(context, activity, "accept", late, script);
        assertEquals(100, script.nextCode());
        script.typeUnanswered(Script.PIN);
        // The PIN is taken, but an expired transaction produces no callback and no decision.
        script.assertSilent();
        assertNull(TransactionServer.decision(expired));
        // The transaction read earlier with a one-minute lifetime can still be signed afterwards.
        sdk.signTransaction(context, activity, "accept", tx, script);
        assertEquals(100, script.nextCode());
        assertEquals(101, script.answerCode(Script.PIN));
    }
}
