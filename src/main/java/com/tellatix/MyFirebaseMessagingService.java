/*
 * Turns each incoming push message into a stored NotificationInfo record and a shown system
 * notification, but only while a user ID is saved in preferences. onMessageReceived checks the
 * user and hands the data map to sendNotification. That method first builds the record and
 * notification from the data map; if anything in that block throws, it rebuilds both from the
 * message's notification payload. Either way, the record is added to the local database that
 * NotificationActivity later reads. The notification then gets its icons, colour, defaults and a
 * tap intent that opens MainActivity.
 */
package com.tellatix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tellatix.Model.NotificationInfo;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.DatabaseHandler;
import com.tellatix.Utils.PreferenceHelper;

import java.util.Calendar;
import java.util.Map;

/**
 * The messaging library calls onMessageReceived for each incoming message.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    int count = 0;
    // From Android 8 a notification is shown only on a channel.
    private static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            AppLog.Log("FirebaseReceive", "From: " + remoteMessage.getFrom());
            AppLog.Log("FirebaseReceive", "Notification Message Body: " + remoteMessage.getData());
            // A user ID of 0 means no user is stored, so the message is logged and dropped with no
            // record or notification.
            if (PreferenceHelper.getInstance(getApplicationContext()).getUserID() != 0) {
                sendNotification(remoteMessage.getData(), remoteMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(Map<String, String> dataMap, RemoteMessage remoteMessage) {

        // The current time in milliseconds, cast to int, serves as both the notification ID and
        // the PendingIntent request code. This keeps separate messages from replacing each other's
        // notification or tap intent.
        int notificationId = (int) Calendar.getInstance().getTimeInMillis();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationCompat.Builder notificationBuilder;


        // Any exception in this block, including one from saving to the database, makes the catch
        // rebuild the notification from remoteMessage.getNotification() rather than the data map.
        try {
            //Call whenever notification received
            NotificationInfo notificationInfo = new NotificationInfo();
            notificationInfo.setId(0);
            notificationInfo.setMessage(dataMap.get("message"));
            notificationInfo.setTitle(dataMap.get("title"));
            // The optional fields have their own catch, so a failure here still lets the title and
            // message be saved and shown.
            try {
                notificationInfo.setUploadBy(dataMap.get("updatedBy"));
                notificationInfo.setDate(dataMap.get("date_time"));
                notificationInfo.setRecordType(dataMap.get("record_type"));
                notificationInfo.setData(dataMap.get("data_object"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            db.addItem(notificationInfo);
            // Only this path attaches the stored record to the tap intent; the fallback path opens
            // MainActivity with no "data" extra.
            intent.putExtra("data", notificationInfo);


            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationInfo.getMessage())
                            .setBigContentTitle(notificationInfo.getTitle()))
                    .setContentTitle(notificationInfo.getTitle())
                    .setContentText(notificationInfo.getMessage())
                    .setAutoCancel(true);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reads title and body from the notification payload, so it relies on
            // that payload being present.
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(remoteMessage.getNotification().getBody())
                            .setBigContentTitle(remoteMessage.getNotification().getTitle()))
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true);

            // The fallback record has only a title and message; upload-by, date, record type and
            // data are left unset.
            NotificationInfo notificationInfo = new NotificationInfo();
            notificationInfo.setId(0);
            notificationInfo.setMessage(remoteMessage.getNotification().getBody());
            notificationInfo.setTitle(remoteMessage.getNotification().getTitle());

            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            db.addItem(notificationInfo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));


        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // FLAG_UPDATE_CURRENT means that if a PendingIntent with the same request code already
        // exists, its extras are replaced by this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every message. Android ignores creating a channel whose ID
        // already exists, so later calls have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.text_notifications), NotificationManager.IMPORTANCE_HIGH));
        }
        // Posting with notificationId means a later message normally gets a different ID and shows
        // as a separate notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


}
