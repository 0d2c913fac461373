/*
 * Base for the SDKWrapper tests. Before each test it lets a subclass set up the device, builds an
 * activity, and registers a fresh user by invite code with PIN 1234. The SDKWrapper instance is
 * shared across tests, so each test works on its own random user id.
 */
package com.fendenor.hidapprove;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import androidx.fragment.app.FragmentActivity;

import com.fendenor.hidapprove.utils.OTPKeyLabel;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.otp.OTPGenerator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** Each test gets an activity and a new user, registered by invite code with the PIN 1234. */
@RunWith(RobolectricTestRunner.class)
abstract class ProvisionedUserTest {

    final SDKWrapper sdk = SDKWrapper.getInstance();
    final Context context = RuntimeEnvironment.getApplication();
    final Script script = new Script();
    FragmentActivity activity;
    String userId;

    /** The device's biometrics, as Robolectric plays them: by default a strong one is ready. */
    ShadowBiometricManager biometricManager() {
        // Setting canAuthenticate or the authenticator type on this shadow changes what SDKWrapper
        // sees as the device's biometrics.
        return Shadow.extract(context.getSystemService(BiometricManager.class));
    }

    /** Sets up the device before the user registers. */
    void prepareDevice() {
    }

    /** The generator of the user's key with that label, as the script finds it. */
    OTPGenerator generator(OTPKeyLabel label) {
        Parameter[] filter = {new Parameter("KeyLabel", label.getCode().toCharArray())};
        // Takes the first key that matches the label; an array with no matching key would throw
        // here.
        return sdk.getUserContainer(context, userId).findKeys(filter)[0].getDefaultOTPGenerator();
    }

    @Before
    public void provisionUser() throws Exception {
        // Runs before registration, so the device setting applies when the container is created.
        prepareDevice();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        userId = Script.provision(context);
    }
}
