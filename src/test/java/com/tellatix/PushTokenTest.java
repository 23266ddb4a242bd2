/*
 * Checks that MyFirebaseInstanceIDService.onTokenRefresh writes the refreshed token to
 * PreferenceHelper while signed out, and that once signed in it also sends the token to the
 * backend, which the test reads back through BackendServer.lastToken.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tellatix.Utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class PushTokenTest extends AppTestBase {

    @Test
    public void refreshedTokenIsStoredAndSavedForTheSignedInUser() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        PreferenceHelper preferences = PreferenceHelper.getInstance(service);
        // Signed out: kept on the device only (for the next login).
        FirebaseInstanceId.getInstance().setToken("token-before-login");
        service.onTokenRefresh();
        assertEquals("token-before-login", preferences.getDeviceToken());

        signIn(4, 3);
        FirebaseInstanceId.getInstance().setToken("token-of-kiran");
        service.onTokenRefresh();
        assertEquals("token-of-kiran", preferences.getDeviceToken());
        // The backend save is asynchronous, so it is polled; 4 is the first number passed to
        // signIn above.
        waitFor(() -> "token-of-kiran".equals(BackendServer.lastToken(4)));
    }
}
