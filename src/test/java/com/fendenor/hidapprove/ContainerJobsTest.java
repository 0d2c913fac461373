/*
 * Exercises container registration, listing, push-token updates and renewal through SDKWrapper, as
 * the script would call them. Each flow that needs a PIN first sends 100 to the callback and then
 * waits, and the test answers through Script. Results are checked against the callbacks' status
 * codes and against the in-memory TransactionServer and Container state.
 */
package com.fendenor.hidapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.TransactionServer;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Registering, listing and renewing containers, as the script calls them. */
public class ContainerJobsTest extends ProvisionedUserTest {

    @Test
    public void provisionByInviteAsksForANumericPinThenFinishes() throws Exception {
        // An invite-code registration sends 100 together with a JSON PIN policy, which here
        // requires a numeric PIN of at least 4 digits.
        sdk.provisionContainer(context, "{\"userId\":\"invited\",\"serverUrl\":\"https://localhost\","
                + "\"inviteCode\":\"INV-7\",\"pushId\":\"push-7\"}", script);
        Object[] request = script.next();
        assertEquals(100, request[0]);
        JSONObject policy = new JSONObject((String) request[1]);
        assertTrue(policy.getBoolean("IS_NUMERIC_POLICY"));
        assertEquals(4, policy.getInt("MIN_LENGTH"));
        // The answer 2 ends registration, and the pushId from the input is now known to the
        // server.
        assertEquals(2, script.answerCode(Script.PIN));
        assertEquals("push-7", TransactionServer.pushId("invited"));
    }

    @Test
    public void aPinTypedBeforeTheFlowWaitsIsTaken() throws Exception {
        // This script types the PIN from inside the callback that announces code 100, possibly
        // before the flow reaches its wait; ProvisionLock's flag keeps that PIN from being lost.
        Script quick = new Script() {
            @Override
            public Object execute(Object[] args) {
                // Calling super still queues every callback, so nextCode sees 100 and then the
                // final 2.
                super.execute(args);
                if (args[0].equals(100)) {
                    sdk.setContainerPin(Script.PIN, this);
                }
                return null;
            }
        };
        sdk.provisionContainer(context, "{\"userId\":\"quick\",\"serverUrl\":\"https://localhost\",\"inviteCode\":\"I\"}", quick);
        assertEquals(100, quick.nextCode());
        assertEquals(2, quick.nextCode());
    }

    @Test
    public void provisionByActivationCodeTakesTheUserFromItsUid() throws Exception {
        // The activationCode is itself a JSON string, and its uid becomes the name of the new
        // container.
        sdk.provisionContainer(context, new JSONObject().put("activationCode", "{\"uid\":\"activated\"}").toString(), script);
        assertEquals(100, script.nextCode());
        assertEquals(2, script.answerCode(Script.PIN));
        assertEquals("activated", sdk.getUserContainer(context, "activated").getName());
    }

    @Test
    public void provisionFailsOnBadInputAndOnARefusedPin() throws Exception {
        // Malformed JSON, and an activationCode that is not JSON, both fail with -1 without asking
        // for a PIN.
        sdk.provisionContainer(context, "{not json", script);
        assertEquals(-1, script.nextCode());
        sdk.provisionContainer(context, "{\"activationCode\":\"plain text\"}", script);
        assertEquals(-1, script.nextCode());
        sdk.provisionContainer(context, "{\"userId\":\"refused\",\"serverUrl\":\"https://localhost\",\"inviteCode\":\"I\"}", script);
        assertEquals(100, script.nextCode());
        // A non-numeric PIN is refused with -1, and no container is left for that user.
        assertEquals(-1, script.answerCode("12ab"));
        assertNull(sdk.getUserContainer(context, "refused"));
    }

    @Test
    public void getAllContainersListsEachWithItsDates() throws Exception {
        // The containers array holds JSON strings, so each entry is parsed a second time.
        JSONArray containers = new JSONObject(sdk.getAllContainers(context)).getJSONArray("containers");
        JSONObject mine = null;
        for (int i = 0; i < containers.length(); i++) {
            JSONObject container = new JSONObject(containers.getString(i));
            if (userId.equals(container.getString("userId"))) {
                mine = container;
            }
        }
        assertEquals(userId, mine.getString("name"));
        // One day is 86,400,000 ms, so renewal falls 30 days and expiry 90 days after creation.
        long day = 24L * 3600 * 1000;
        assertEquals(30 * day, mine.getLong("renewalDate") - mine.getLong("creationDate"));
        assertEquals(90 * day, mine.getLong("expiryDate") - mine.getLong("creationDate"));
        assertEquals(sdk.getUserContainer(context, userId).getId(), mine.getLong("id"));
    }

    @Test
    public void getUserContainerFindsOnlyThatUser() throws Exception {
        assertEquals(userId, sdk.getUserContainer(context, userId).getUserId());
        assertNull(sdk.getUserContainer(context, "nobody"));
    }

    @Test
    public void updatePushRegistrationTokenSendsTheNewId() throws Exception {
        assertTrue(sdk.updatePushRegistrationToken(context, "push-2", userId));
        assertEquals("push-2", TransactionServer.pushId(userId));
        assertFalse(sdk.updatePushRegistrationToken(context, "push-3", "nobody"));
    }

    @Test
    public void renewContainerWhenTheRenewalDateIsNear() throws Exception {
        Container container = sdk.getUserContainer(context, userId);
        long created = container.getCreationDate().getTime();
        String input = "{\"userId\":\"" + userId + "\",\"pushId\":\"push-renewed\"}";
        // With renewal 30 days out, an argument of 10 answers 0 without a PIN request, while 31
        // asks for the PIN and renews with answer 1.
        sdk.renewContainer(context, 10, input, script);
        assertEquals(0, script.nextCode());
        sdk.renewContainer(context, 31, input, script);
        assertEquals(100, script.nextCode());
        assertEquals(1, script.answerCode(Script.PIN));
        // Renewal moves the creation date forward on the very Container object fetched earlier.
        assertTrue(container.getCreationDate().getTime() > created);
        assertEquals("push-renewed", TransactionServer.pushId(userId));
        // Reflection sets renewalDate to one day in the past, after which even an argument of 10
        // triggers renewal.
        Field renewalDate = Container.class.getDeclaredField("renewalDate");
        renewalDate.setAccessible(true);
        renewalDate.set(container, new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        sdk.renewContainer(context, 10, input, script);
        assertEquals(100, script.nextCode());
        assertEquals(1, script.answerCode(Script.PIN));
        // An unknown user answers 0, the same as no renewal being due.
        sdk.renewContainer(context, 31, "{\"userId\":\"nobody\",\"pushId\":\"p\"}", script);
        assertEquals(0, script.nextCode());
    }
}
