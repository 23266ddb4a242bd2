/*
 * Walks the category tree from the main screen. A category with data opens its member list, a
 * resume category opens the resume screen, and a category without data opens its sub-categories; a
 * sub-category leads to members, a member to the detail screen, and its book button to booking
 * with that member passed along. Each step captures the intent started by a tap and launches it as
 * the next screen, so extras travel as they do in the app. The other tests check that failed loads
 * stop the spinner with a snackbar, and that an empty member list shows the empty view with no
 * upload button.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.UserInfo;

import org.junit.Test;

public class CategoryBrowseTest extends AppTestBase {

    @Test
    public void categoryLeadsToSubCategoryMemberAndBooking() {
        signIn(2, 1);
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        // There are three top-level categories; positions 0, 1 and 2 are Doctors, Lawyers and
        // Karkirdi, as the taps below check.
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        // Lawyers has data: its member list; Karkirdi: the resumes; Doctors has none: its sub-categories.
        Intent lawyers = tap(main, categories, 1);
        assertEquals(MemberListActivity.class.getName(), lawyers.getComponent().getClassName());
        // The chosen category travels whole as a serializable extra under the key data.
        assertEquals("Lawyers", ((CategoryInfo) lawyers.getSerializableExtra("data")).getName());
        assertEquals(ResumeDownloadActivity.class.getName(), tap(main, categories, 2).getComponent().getClassName());
        Intent doctors = tap(main, categories, 0);
        assertEquals(SubCategoryActivity.class.getName(), doctors.getComponent().getClassName());

        SubCategoryActivity sub = launch(SubCategoryActivity.class, doctors);
        RecyclerView subCategories = sub.findViewById(R.id.recyclerView);
        waitFor(() -> subCategories.getAdapter().getItemCount() == 2);
        assertEquals("Dentist", textOf(row(subCategories, 0), R.id.tvName));
        Intent dentists = tap(sub, subCategories, 0);
        assertEquals(MemberListActivity.class.getName(), dentists.getComponent().getClassName());

        MemberListActivity members = launch(MemberListActivity.class, dentists);
        RecyclerView memberList = members.findViewById(R.id.recyclerView);
        waitFor(() -> memberList.getAdapter().getItemCount() == 1);
        Intent ravi = tap(members, memberList, 0);
        assertEquals(MemberDetailActivity.class.getName(), ravi.getComponent().getClassName());

        MemberDetailActivity detail = launch(MemberDetailActivity.class, ravi);
        assertEquals("Ravi Patel", textOf(detail.getWindow().getDecorView(), R.id.tvName));
        assertEquals("Patel Dental Clinic", textOf(detail.getWindow().getDecorView(), R.id.tvBusiness));
        detail.findViewById(R.id.btnBookAppointment).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen gets the member as a UserInfo under data, and id 1 is the member
        // tapped.
        assertEquals(1, ((UserInfo) booking.getSerializableExtra("data")).getId());
    }

    @Test
    public void failedSubCategoryLoadStopsTheSpinnerAndSaysSo() throws Exception {
        // This test does not sign in, and it builds the category from JSON instead of tapping
        // through the main screen.
        CategoryInfo doctors = new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"name\":\"Doctors\"}", CategoryInfo.class);
        SubCategoryActivity sub = launch(SubCategoryActivity.class, new Intent().putExtra("data", doctors));
        SwipeRefreshLayout swipe = sub.findViewById(R.id.swipeContainer);
        // The first load is awaited so that its success cannot hide the outcome of the failing
        // pull.
        waitFor(() -> !swipe.isRefreshing());
        requestsTo(sub, UNREACHABLE);
        pull(swipe);
        waitForSnackbar(sub, sub.getString(R.string.msg_request_failed));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void memberListWithoutMembersShowsTheEmptyView() throws Exception {
        signIn(2, 2);
        // Setting has_data to 1 makes this a category that opens a member list, as the main
        // screen's routing above shows.
        CategoryInfo physician = new com.google.gson.Gson().fromJson("{\"id\":\"12\",\"name\":\"Physician\",\"has_data\":1,\"allow_resume_upload\":0}", CategoryInfo.class);
        MemberListActivity members = launch(MemberListActivity.class, new Intent().putExtra("data", physician));
        SwipeRefreshLayout swipe = members.findViewById(R.id.swipeContainer);
        // Meena, the only physician, lives in Ahmedabad, not Surat.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, members.findViewById(R.id.llEmptyView).getVisibility());
        // Physician takes no resumes, so there is no upload button.
        assertEquals(View.GONE, members.findViewById(R.id.fbAdd).getVisibility());
        // A failed request stops the spinner and says so.
        requestsTo(members, UNREACHABLE);
        pull(swipe);
        waitForSnackbar(members, members.getString(R.string.msg_request_failed));
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Clicks the row and returns the intent that click started, for the caller to assert on or to
     * launch; the intent is null if nothing was started.
     */
    private static Intent tap(Activity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
