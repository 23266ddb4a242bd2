// Stand-in for firebase-iid's FirebaseInstanceIdService (the library is not served): a plain Service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push host calls onTokenRefresh on the started service after it issues a new token through
 * FirebaseInstanceId.setToken.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
