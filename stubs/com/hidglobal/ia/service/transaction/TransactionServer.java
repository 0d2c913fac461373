/* Stand-in for the bank's authentication server, which cannot be had here. The example or a test
 * plays the bank with send, decision and pushId; the stand-ins of the SDK report to it. */
package com.hidglobal.ia.service.transaction;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TransactionServer {

    private static final Map<String, Transaction> TRANSACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> PUSH_IDS = new ConcurrentHashMap<>();

    private TransactionServer() {
    }

    /** Sends a user a transaction ("text|type code|..."), valid for validMillis; returns its id. */
    public static String send(String userId, String text, long validMillis) {
        String id = UUID.randomUUID().toString();
        TRANSACTIONS.put(id, new Transaction(id, userId, text, System.currentTimeMillis() + validMillis));
        return id;
    }

    /** Like send, but reading the transaction's notice takes the user's PIN. */
    public static String sendPinProtected(String userId, String text, long validMillis) {
        String id = send(userId, text, validMillis);
        TRANSACTIONS.get(id).pinProtected = true;
        return id;
    }

    /** "accept" or "deny" once the user decided, else null. */
    public static String decision(String transactionId) {
        return TRANSACTIONS.get(transactionId).decision;
    }

    /** The push id that the user's container last sent. */
    public static String pushId(String userId) {
        return PUSH_IDS.get(userId);
    }

    static void receivePushId(String userId, String pushId) {
        PUSH_IDS.put(userId, pushId);
    }

    static Transaction find(String transactionId) {
        return TRANSACTIONS.get(transactionId);
    }

    static char[][] pendingIds(String userId) {
        return TRANSACTIONS.values().stream().filter(tx -> tx.userId.equals(userId) && tx.isPending())
                .map(tx -> tx.id.toCharArray()).toArray(char[][]::new);
    }
}
