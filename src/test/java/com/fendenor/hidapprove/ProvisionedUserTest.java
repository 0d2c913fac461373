package com.fendenor.hidapprove;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test gets an activity and a new user, registered by invite code with the PIN 1234. */
@RunWith(RobolectricTestRunner.class)
abstract class ProvisionedUserTest {

    final SDKWrapper sdk = SDKWrapper.getInstance();
    final Context context = RuntimeEnvironment.getApplication();
    final Script script = new Script();
    FragmentActivity activity;
    String userId;

    /** Sets up the device before the user registers. */
    void prepareDevice() {
    }

    @Before
    public void provisionUser() throws Exception {
        prepareDevice();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        userId = Script.provision(context);
    }
}
