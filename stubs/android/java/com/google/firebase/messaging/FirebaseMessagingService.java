// Stand-in for firebase-messaging's FirebaseMessagingService (the library is not served): a plain Service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push host builds a RemoteMessage from the data it delivers and hands it to
 * onMessageReceived of the started service.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
