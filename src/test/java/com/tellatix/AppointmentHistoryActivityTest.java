/*
 * Checks the appointment history screen against the backend. Two appointments are booked with a
 * form POST straight to the backend, and the backend's list for that user gives the ids; the
 * screen, signed in as user 3, must list them newest first and, on a tap, download and open that
 * appointment's PDF. A second test, with a user who has no appointments, checks the empty view and
 * that a download without storage permission only raises the permission request.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.tellatix.Model.AppointmentInfo;
import com.tellatix.Model.ApptResponse;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

public class AppointmentHistoryActivityTest extends AppTestBase {

    @Test
    public void tapDownloadsAndOpensThatAppointmentsPdf() throws Exception {
        // Amit books Kiran (Lawyers) and then Nita (Services); the history lists the newest first.
        book("2", 4, 3);
        book("5", 5, 2);
        // The backend's own list for user 3 gives the row count to wait for and the id that the
        // expected file name and download URL are built from.
        List<AppointmentInfo> booked = new Gson().fromJson(new String(fetch("http://app.example/api/appointments/3"),
                StandardCharsets.UTF_8), ApptResponse.class).getAppointments();
        signIn(3, 2);
        // Without this grant the tap would only ask for permission, as the second test shows.
        grantStorage();
        AppointmentHistoryActivity history = launch(AppointmentHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The backend may already hold bookings from earlier tests, so the wait is for the whole
        // list's size, not for two.
        waitFor(() -> list.getAdapter().getItemCount() == booked.size());
        assertEquals("Mehta Tours", textOf(row(list, 0), R.id.tvName));
        assertEquals("Rajkot", textOf(row(list, 1), R.id.tvCity));
        row(list, 1).performClick();
        // The second-last entry of the backend's list is the first booking made here, which the
        // screen shows in row 1; the expected name joins the category, that id and 3.
        int id = booked.get(booked.size() - 2).getId();
        assertOpened(history, "Lawyers_" + id + "_3.pdf", "application/pdf", "http://app.example/api/appointment/" + id + "/pdf/download");
    }

    @Test
    public void noAppointmentsShowTheEmptyViewAndDownloadsWaitForPermission() {
        // User 4 in city 3, who has no appointments on the backend.
        signIn(4, 3);
        AppointmentHistoryActivity history = launch(AppointmentHistoryActivity.class);
        SwipeRefreshLayout swipe = history.findViewById(R.id.swipeContainer);
        // The spinner stops once the backend answers; only then is the empty view's visibility
        // settled.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, history.findViewById(R.id.llEmptyView).getVisibility());
        // Without storage permission a download only asks for it.
        history.downloadPDF("http://app.example/files/membership_form.pdf", "membership_form", ".pdf");
        // 1001 is the screen's request code; index 1 of the requested permissions must be the
        // write permission.
        assertEquals(1001, shadowOf(history).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(history).getLastRequestedPermission().requestedPermissions[1]);
        // Idling lets the permission request's activity start; it is the only activity started, so
        // no download began.
        idleFor(1000);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(history).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }

    /** Amit (user 3) books a member straight on the backend, three days ahead. */
    private static void book(String categoryId, int memberId, int cityId) throws Exception {
        // Encoded by hand: %40 is @, + is a space, %3A is a colon; the date is three days after
        // today at 11:00:00.
        String form = "category_id=" + categoryId + "&user_id=3&businessuser_id=" + memberId + "&email=amit%40app.example&mobile=9876500003"
                + "&address=21+Ghod+Dod+Road&other_detail=Advice&city_id=" + cityId + "&datetime=" + LocalDate.now().plusDays(3) + "+11%3A00%3A00";
        HttpURLConnection post = (HttpURLConnection) new URL("http://app.example/api/appointment").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The test fails unless the backend reports success.
        assertTrue(new Gson().fromJson(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8), ApptResponse.class).getSuccess());
    }
}
