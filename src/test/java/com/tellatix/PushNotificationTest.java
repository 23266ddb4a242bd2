/*
 * Tests the path of a push message. deliver builds the data map a push host sends and passes it to
 * MyFirebaseMessagingService.onMessageReceived. For a signed-in user the service stores the
 * message through DatabaseHandler and posts a notification whose tap intent opens MainActivity.
 * MainActivity then starts a screen chosen by the record type. Routing is also driven directly, by
 * launching MainActivity with a NotificationInfo in its data extra. The notification list screen
 * is checked for how it shows, routes and removes stored rows, and a signed-out user gets nothing
 * stored or posted.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.NotificationInfo;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationTest extends AppTestBase {

    /**
     * A user object in the backend's JSON form; the other payloads nest it under user_by.
     */
    private static final String MEENA = "{\"id\":2,\"name\":\"Meena\",\"sur_name\":\"Shah\",\"mobile\":\"9876500002\"}";
    /**
     * This payload names its uploader through user_by, so deliver leaves out the plain-text
     * updatedBy for it.
     */
    private static final String DEATH_NOTE = "{\"id\":1,\"user_id\":2,\"message\":\"Rest in peace\",\"user_by\":" + MEENA + "}";

    /** The push host's part: the message handed to the app's messaging service. */
    private static void deliver(String recordType, String title, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        // The message is the title plus a fixed suffix, so the list test can tell that a row's
        // title shows the message field: the title "Meena wished you" appears as "Meena wished you
        // (message)".
        map.put("message", title + " (message)");
        map.put("record_type", recordType);
        map.put("data_object", data);
        // A payload that names its uploader carries no plain-text one.
        if (!data.contains("user_by")) {
            map.put("updatedBy", "Admin");
        }
        map.put("date_time", "2024-03-05 10:00:00");
        // Each delivery builds and creates a fresh service instance, so the service's onCreate has
        // run before onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("push-host", map));
    }

    private static List<NotificationInfo> stored() {
        // A new DatabaseHandler on the application context reads the same stored rows the service
        // wrote.
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllItem();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void deliveredMessageIsStoredPostedAndItsTapRoutesFromMain() {
        signIn(1, 1);
        deliver("death-note", "New death note", DEATH_NOTE);
        assertEquals("death-note", stored().get(0).getRecordType());
        Notification posted = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("New death note", posted.extras.getString(Notification.EXTRA_TITLE));
        // Shown from Android 8 only on a channel the app has created.
        assertNotNull(notificationManager().getNotificationChannel(posted.getChannelId()));
        // getSavedIntent exposes the intent inside the notification's PendingIntent. Launching
        // MainActivity with it must then start the death-note screen, so the tap routes through
        // the main screen.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, tap);
        assertEquals(DeathRIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutMessageIsNeitherStoredNorPosted() {
        // No signIn here: this is the signed-out case.
        deliver("death-note", "New death note", DEATH_NOTE);
        assertEquals(0, stored().size());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void mainRoutesEachRecordType() {
        signIn(1, 1);
        // Each row holds a record type, its JSON data and the class expected to start, or null
        // when nothing should start. The sponsor type and the all-null row check that unknown or
        // missing types start no screen.
        String[][] routes = {
                {"birthday", MEENA, BirthWishActivity.class.getName()},
                {"brochure", "{\"id\":1,\"name\":\"Membership form\"}", FormDownloadActivity.class.getName()},
                {"resume", "{\"id\":4,\"category\":{\"id\":\"11\",\"name\":\"Dentist\"}}", ResumeDownloadActivity.class.getName()},
                {"business-user-registration", MEENA, MemberDetailActivity.class.getName()},
                {"birthday-wish", "{\"message\":\"Many happy returns\"}", NotificationActivity.class.getName()},
                {"advertisement", "{}", NotificationActivity.class.getName()},
                {"sponsor", "{}", null},
                {null, null, null}};
        for (String[] route : routes) {
            NotificationInfo info = new NotificationInfo();
            info.setRecordType(route[0]);
            info.setData(route[1]);
            // Every route launches a fresh MainActivity, so one route's started intent cannot leak
            // into the next check.
            MainActivity main = launch(MainActivity.class, new Intent().putExtra("data", info));
            Intent next = shadowOf(main).getNextStartedActivity();
            // The record type serves as the assertion message, so a failure names the route that
            // broke; a null type prints as null.
            assertEquals(route[0], route[2], next == null ? null : next.getComponent().getClassName());
            // The resume route must pass the category parsed from its JSON, keeping the id as the
            // string "11".
            if ("resume".equals(route[0])) {
                assertEquals("11", ((CategoryInfo) next.getSerializableExtra("data")).getId());
            } else if (route[0] != null && route[0].startsWith("business")) {
                assertEquals("Meena", ((UserInfo) next.getSerializableExtra("data")).getName());
            }
        }
    }

    @Test
    public void notificationListShowsRemovesAndRoutesStoredOnes() {
        signIn(1, 1);
        deliver("death-note", "New death note", DEATH_NOTE);
        // Delivered second, so in the newest-first list the wish is row 0 and the death note row
        // 1.
        deliver("birthday-wish", "Meena wished you", "{\"message\":\"Many happy returns\",\"user_by\":" + MEENA + "}");
        NotificationActivity screen = launch(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Newest first; a wish shows the wish's own text and its sender.
        View wish = row(list, 0);
        assertEquals("Meena wished you (message)", text(wish, R.id.tvTitle));
        assertEquals("Many happy returns", text(wish, R.id.tvInfo));
        // The uploader line is built as "Uploaded by-", then name, a space, surname, and the
        // mobile in parentheses.
        assertEquals("Uploaded by-Meena Shah(9876500002)", text(wish, R.id.tvUpdateBy));
        assertEquals(View.VISIBLE, wish.findViewById(R.id.tvDateTime).getVisibility());
        // A tapped wish starts no screen.
        wish.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(list, 1).performClick();
        assertEquals(DeathRIPActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Each removal deletes the row from the list and from storage: after one removal only the
        // death note remains, and after the second the table is empty and the empty view shows.
        wish.findViewById(R.id.ivRemove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("New death note", text(row(list, 0), R.id.tvTitle));
        row(list, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyView).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
