/*
 * Looks up the SDK Container whose user id matches a given string, asking the device for all
 * containers through a connection configuration shared by every call. It returns the first match,
 * or null when none matches or when the SDK throws one of the four caught exceptions.
 */
package com.fendenor.hidapprove.utils;

import android.content.Context;
import android.util.Log;

import com.hidglobal.ia.service.beans.ConnectionConfiguration;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidParameterException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.manager.DeviceFactory;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.Device;
import com.fendenor.hidapprove.ssl.ConnectionConfigurationUtil;

public class SDKContainerUtil {

    /**
     * Built once when the class loads; it is public and mutable, so reassigning it changes every
     * later lookup.
     */
    public static ConnectionConfiguration connectionConfiguration = ConnectionConfigurationUtil.getConnectionConfiguration();

    private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";

    public SDKContainerUtil(){}

    public static Container getUserContainer(Context ctx, String userId) {

        try {

            Device device = DeviceFactory.getDevice(ctx, connectionConfiguration);
            // An empty Parameter array applies no filter, so every container on the device is
            // checked.
            Container containerList[] = device.findContainers(new Parameter[0]);

            for (Container c : containerList) {
                // Calling equals on userId means a null userId throws NullPointerException, which
                // is not caught, while a container with a null user id just doesn't match.
                if (userId.equals(c.getUserId())) {
                    return c;
                }
            }

            // Also reached when the device has no containers.
            return null;

        } catch (UnsupportedDeviceException | LostCredentialsException | InternalException | InvalidParameterException e) {

            Log.e(TAG, Log.getStackTraceString(e));

            return null;
        }
    }

}
