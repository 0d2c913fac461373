/* Replacement for the authentication SDK's entry point (the SDK cannot be had here): one Device
 * for the process, its state in memory, and the last Context it was given. */
package com.hidglobal.ia.service.manager;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import com.hidglobal.ia.service.beans.ConnectionConfiguration;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.transaction.Device;

public final class DeviceFactory {

    private static final Device DEVICE = new Device();
    private static volatile Context context;

    private DeviceFactory() {
    }

    public static Device getDevice(Context ctx, ConnectionConfiguration configuration)
            throws UnsupportedDeviceException, InternalException {
        if (ctx != null) {
            context = ctx;
        }
        return DEVICE;
    }

    /** Stand-in internals: whether the device answers BIOMETRIC_SUCCESS for strong biometrics. */
    public static boolean isBiometricReady() {
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
