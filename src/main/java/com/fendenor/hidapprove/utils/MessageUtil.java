/*
 * Static lookup tables keyed by transaction type code strings "201" to "208" and "210", filled
 * once when the class loads. For each code the block stores an approval message and a denial
 * message, each a JSON string with msgTitle and msgDesc, plus a plain display label. The three
 * maps end with the same keys if the block completes. A code that was never added, such as "209",
 * returns null from all three.
 */
package com.fendenor.hidapprove.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageUtil {

    /**
     * Values are JSON text, not objects, so a caller must parse them; for example "202" gives
     * msgTitle "Approved" and msgDesc "You have approved the payment".
     */
    public static Map<String, String> statusApprovalTextMap = new HashMap<>();
    /**
     * Same keys as the approval map, but every title is "Denied" and every description says the
     * action was denied.
     */
    public static Map<String, String> statusDeniedTextMap = new HashMap<>();
    /**
     * Values here are plain label strings, not JSON.
     */
    public static Map<String, String> transactionTypeMap = new HashMap<>();


    static {

        // Any exception stops the filling at that point: codes already added stay, later ones are
        // missing, and the class still loads because the catch swallows it.
        try {

            // Each code follows the same three steps, approval JSON, denial JSON, then label, all
            // under one key.
            JSONObject paymentApprovedObj = new JSONObject();

            paymentApprovedObj.put("msgTitle", "Approved");
            paymentApprovedObj.put("msgDesc", "You have approved the payment");

            // toString turns the object into compact JSON text, which is what the map stores.
            statusApprovalTextMap.put("202", paymentApprovedObj.toString());

            JSONObject paymentDeniedObj = new JSONObject();

            paymentDeniedObj.put("msgTitle", "Denied");
            paymentDeniedObj.put("msgDesc", "You have denied the payment");

            statusDeniedTextMap.put("202", paymentDeniedObj.toString());

            transactionTypeMap.put("202", "Payment Notification");


            JSONObject cardApprovedObj = new JSONObject();

            cardApprovedObj.put("msgTitle", "Approved");
            cardApprovedObj.put("msgDesc", "You have approved the card action");

            statusApprovalTextMap.put("201", cardApprovedObj.toString());

            JSONObject cardDeniedObj = new JSONObject();

            cardDeniedObj.put("msgTitle", "Denied");
            cardDeniedObj.put("msgDesc", "You have denied the card action");

            statusDeniedTextMap.put("201", cardDeniedObj.toString());

            transactionTypeMap.put("201", "Card Notification");


            JSONObject deviceApprovedObj = new JSONObject();

            deviceApprovedObj.put("msgTitle", "Approved");
            deviceApprovedObj.put("msgDesc", "You have approved the device action");

            statusApprovalTextMap.put("203", deviceApprovedObj.toString());

            JSONObject deviceDeniedObj = new JSONObject();

            deviceDeniedObj.put("msgTitle", "Denied");
            deviceDeniedObj.put("msgDesc", "You have denied the device action");

            statusDeniedTextMap.put("203", deviceDeniedObj.toString());

            transactionTypeMap.put("203", "Device Notification");


            JSONObject profileApprovedObj = new JSONObject();

            profileApprovedObj.put("msgTitle", "Approved");
            profileApprovedObj.put("msgDesc", "You have approved the user profile update");

            statusApprovalTextMap.put("204", profileApprovedObj.toString());

            JSONObject profileDeniedObj = new JSONObject();

            profileDeniedObj.put("msgTitle", "Denied");
            profileDeniedObj.put("msgDesc", "You have denied the user profile update");

            statusDeniedTextMap.put("204", profileDeniedObj.toString());

            transactionTypeMap.put("204", "User Profile Notification");


            JSONObject chequeApprovedObj = new JSONObject();

            chequeApprovedObj.put("msgTitle", "Approved");
            chequeApprovedObj.put("msgDesc", "You have approved the cheque book operation");

            statusApprovalTextMap.put("205", chequeApprovedObj.toString());

            JSONObject chequeDeniedObj = new JSONObject();

            chequeDeniedObj.put("msgTitle", "Denied");
            chequeDeniedObj.put("msgDesc", "You have denied the cheque book operation");

            statusDeniedTextMap.put("205", chequeDeniedObj.toString());

            transactionTypeMap.put("205", "Cheque Book Notification");


            JSONObject signInApprovedObj = new JSONObject();

            signInApprovedObj.put("msgTitle", "Approved");
            signInApprovedObj.put("msgDesc", "You have approved the sign in request");

            statusApprovalTextMap.put("206", signInApprovedObj.toString());

            JSONObject signInDeniedObj = new JSONObject();

            signInDeniedObj.put("msgTitle", "Denied");
            signInDeniedObj.put("msgDesc", "You have denied the sign in request");

            statusDeniedTextMap.put("206", signInDeniedObj.toString());

            transactionTypeMap.put("206", "SignIn Notification");


            JSONObject resetApprovedObj = new JSONObject();

            resetApprovedObj.put("msgTitle", "Approved");
            resetApprovedObj.put("msgDesc", "You have approved the reset password request");

            statusApprovalTextMap.put("207", resetApprovedObj.toString());

            JSONObject resetDeniedObj = new JSONObject();

            resetDeniedObj.put("msgTitle", "Denied");
            resetDeniedObj.put("msgDesc", "You have denied the reset password request");

            statusDeniedTextMap.put("207", resetDeniedObj.toString());

            transactionTypeMap.put("207", "Reset Password Notification");


            JSONObject txApprovedObj = new JSONObject();

            txApprovedObj.put("msgTitle", "Approved");
            txApprovedObj.put("msgDesc", "You have approved the transaction");

            statusApprovalTextMap.put("208", txApprovedObj.toString());

            JSONObject txDeniedObj = new JSONObject();

            txDeniedObj.put("msgTitle", "Denied");
            txDeniedObj.put("msgDesc", "You have denied the transaction");

            statusDeniedTextMap.put("208", txDeniedObj.toString());

            // Code 208 pairs generic transaction messages with the label "Skip/Cancel
            // Notification".
            transactionTypeMap.put("208", "Skip/Cancel Notification");


            // The sequence skips 209 and goes on with 210.
            JSONObject changePwApprovedObj = new JSONObject();

            changePwApprovedObj.put("msgTitle", "Approved");
            changePwApprovedObj.put("msgDesc", "You have approved the change password request");

            statusApprovalTextMap.put("210", changePwApprovedObj.toString());

            JSONObject changePwDeniedObj = new JSONObject();

            changePwDeniedObj.put("msgTitle", "Denied");
            changePwDeniedObj.put("msgDesc", "You have denied the change password request");

            statusDeniedTextMap.put("210", changePwDeniedObj.toString());

            transactionTypeMap.put("210", "Change Password Notification");

        } catch (Throwable e) {
            // The error is only printed, not rethrown, so callers cannot tell whether the maps are
            // complete.
            e.printStackTrace();
        }
    }

}
