/*
 * Stands in for the script's callback: execute queues every argument array, and the test thread
 * takes them in order with a 20-second timeout. PINs are typed through SDKWrapper.setContainerPin
 * with this object as the callback, either reading the flow's reply or not. provision combines
 * both steps to register a fresh user.
 */
package com.fendenor.hidapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.konylabs.vm.Function;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Kony script: receives what the library sends to the script's callback, and types a
 * PIN when asked, from its own thread, as the script does.
 */
class Script implements Function {

    static final String PIN = "1234";

    /**
     * execute runs on whatever thread the library calls back from, so a thread-safe queue hands
     * the values to the test thread.
     */
    private final BlockingQueue<Object[]> values = new LinkedBlockingQueue<>();

    @Override
    public Object execute(Object[] args) {
        values.add(args);
        return null;
    }

    /** The next values sent to the script, first a status code. */
    Object[] next() throws InterruptedException {
        // The timeout makes a flow that never calls back fail the test rather than hang it.
        Object[] args = values.poll(20, TimeUnit.SECONDS);
        assertNotNull("the script got no callback", args);
        return args;
    }

    int nextCode() throws InterruptedException {
        return (Integer) next()[0];
    }

    void assertSilent() throws InterruptedException {
        // Waits 500 ms, so it only proves that nothing arrived within that window.
        assertNull(values.poll(500, TimeUnit.MILLISECONDS));
    }

    /** Types the PIN, and returns what the flow answers. */
    Object[] answer(String pin) throws InterruptedException {
        // Passes this Script as the callback, so the flow's reply lands in this same queue.
        SDKWrapper.getInstance().setContainerPin(pin, this);
        return next();
    }

    int answerCode(String pin) throws InterruptedException {
        return (Integer) answer(pin)[0];
    }

    /** Types a PIN that the flow takes without an answer; an empty one ends a flow that waits. */
    void typeUnanswered(String pin) {
        SDKWrapper.getInstance().setContainerPin(pin, this);
    }

    /** Registers a new user by invite code with the PIN 1234 and returns the user id. */
    static String provision(Context context) throws InterruptedException {
        // A random UUID keeps each registered user distinct on the shared SDKWrapper.
        String userId = "user-" + UUID.randomUUID();
        Script script = new Script();
        SDKWrapper.getInstance().provisionContainer(context, "{\"userId\":\"" + userId
                + "\",\"serverUrl\":\"https://localhost/idp\",\"inviteCode\":\"INV-1\",\"pushId\":\"push-1\"}", script);
        assertEquals(100, script.nextCode());
        assertEquals(2, script.answerCode(PIN));
        return userId;
    }
}
