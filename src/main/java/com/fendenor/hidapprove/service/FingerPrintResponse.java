package com.fendenor.hidapprove.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of a fingerprint or password operation. A new instance has remaining tries -1,
 * error code 0, no message, cause DEFAULT, success false and fingerprint not enabled.
 */
public class FingerPrintResponse implements Parcelable {

    private int remainingTries = -1;
    private boolean isFingerPrintEnabled;
    private String failedMessage;
    private int sdkErrorCode = 0;
    private OperationFailedState operationFailedState = OperationFailedState.DEFAULT;
    private boolean success = false;

    public FingerPrintResponse() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other corrupts every later field.
     */
    public FingerPrintResponse(Parcel in) {
        remainingTries = in.readInt();
        // Booleans travel as ints: any nonzero value reads back as true.
        isFingerPrintEnabled = in.readInt() != 0;
        failedMessage = in.readString();
        sdkErrorCode = in.readInt();
        success = in.readInt() != 0;
        // The enum travels as a Serializable, so Java serialization restores it by constant name.
        // Renaming a constant breaks unparcelling; reordering does not.
        operationFailedState = (OperationFailedState) in.readSerializable();
    }

    public static final Creator<FingerPrintResponse> CREATOR = new Creator<FingerPrintResponse>() {
        @Override
        public FingerPrintResponse createFromParcel(Parcel in) {
            return new FingerPrintResponse(in);
        }

        @Override
        public FingerPrintResponse[] newArray(int size) {
            return new FingerPrintResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format shared with the Parcel constructor; keep both in step.
        dest.writeInt(remainingTries);
        dest.writeInt(isFingerPrintEnabled ? 1 : 0);
        dest.writeString(failedMessage);
        dest.writeInt(sdkErrorCode);
        dest.writeInt(success ? 1 : 0);
        dest.writeSerializable(operationFailedState);
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    public int getSdkErrorCode() {
        return sdkErrorCode;
    }

    public void setSdkErrorCode(int sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }

    public OperationFailedState getFailedCause() {
        return operationFailedState;
    }

    public void setFailedCause(OperationFailedState operationFailedState) {
        this.operationFailedState = operationFailedState;
    }

    public int getRemainingTries() {
        return remainingTries;
    }

    public void setRemainingTries(int remainingTries) {
        this.remainingTries = remainingTries;
    }

    public void setFingerprintEnabled(boolean fingerPrintStatus) {
        isFingerPrintEnabled = fingerPrintStatus;
    }

    public boolean isFingerPrintEnabled() {
        return isFingerPrintEnabled;
    }


    /**
     * Values travel through Parcel serialization by name, so renaming a constant changes the data
     * format.
     */
    public enum OperationFailedState {
        /*
         * Action was successful, default state
         */
        DEFAULT,

        /*
         * Invalid format Password
         */
        ERROR_INVALID_FORMAT_PASSWORD,

        FINGERPRINT_IN_PROGRESS,


        /**
         * Password is required
         */
        ERROR_PASSWORD_REQUIRED,

        /**
         * Password is expired
         */
        ERROR_PASSWORD_EXPIRED,

        /*
         * challenge length is large
         */
        ERROR_MAX_CHALLENGE_LENGTH,
        /*
         * Invalid password
         */
        ERROR_AUTHENTICATION_INCORRECT_PASSWORD,

        /*
         * Password is locked
         */
        ERROR_AUTHENTICATION_PASSWORD_LOCKED,

        /*
         * Password is incorrect, and # of Remaining tries
         */
        ERROR_AUTHENTICATION_REMAINING_TRIES,
        /**
         * Challenge has an invalid format
         */
        ERROR_INVALID_FORMAT_CHALLENGE,
        /**
         * Transaction has expired
         */
        ERROR_TRANSACTION_EXPIRED,

        /*
         * Remote server error
         */
        ERROR_REMOTE,

        /*
         * Password cannot be updated yet
         */
        ERROR_PASSWORD_NOT_YET_UPDATABLE,

        /**
         * New password same as old password when updating password
         */
        ERROR_INVALID_PASSWORD_ALREADY_USED,

        /**
         * Password is already used.
         */
        ERROR_INVALID_PASSWORD_ALREADY_USED_SINGULAR,

        /**
         * FingerPrint is not enrolled or Device does not support FingerPrint.
         */
        ERROR_FINGERPRINT_NOT_ENROLLED,
        /*
         * Authentication Exception
         */
        ERROR_AUTHENTICATION,

        /*
         * Device is not supported
         */
        ERROR_UNSUPPORTED_DEVICE,

        /*
         * Phone Push ID is unavailable due to some error.
         */
        PUSH_ID_IS_EMPTY,
        /*
         * Google Play services are obsolete
         */
        ERROR_GOOGLE_PLAY_SERVICES_OBSOLETE,
        /**
         * Invalid url
         */
        ERROR_BAD_URL,


        ERROR_BAD_INVITE_USER_CODE,
        ERROR_UNSUPPORTED_OPERATION,
        /**
         * user has cancelled the request.
         */
        ERROR_PASSWORD_CANCELLED,

        /**
         * Serial number is required.
         */
        ERROR_SERIAL_NUMBER_REQUIRED,

        ERROR_CREDENTIALS_EXPIRED,

    }

}
