/*
 * Launches the splash screen signed out and signed in, lets idleFor(2000) pass, and checks which
 * screen is started next.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.PreferenceHelper;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void signedOutLaunchReachesLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(2000);
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchReachesMainWithTheSavedCity() {
        UserInfo user = new com.google.gson.Gson().fromJson("{\"id\":7,\"city_id\":2}", UserInfo.class);
        PreferenceHelper preferences = PreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Both the id and the full user record are saved, as a signed-in install would have them.
        preferences.putUserID(user.getId());
        preferences.putUserInfo(user);
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(2000);
        Intent next = waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The selected city must come from the saved record's city_id of 2.
        assertEquals(2, AppConst.selectedCityID);
    }
}
