/*
 * Robolectric tests that sign in, launch the main screen and check that its tabs fill from the
 * backend and that each options-menu item starts the expected screen or system intent. The helpers
 * fragment and list find a tab's fragment among those the support fragment manager holds and
 * return that fragment's RecyclerView. Data arrives asynchronously, so counts are polled through
 * waitFor before they are asserted.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.tellatix.Fragments.AdsFragment;
import com.tellatix.Fragments.CategoryFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsLoadTheirData() {
        // Signing in comes before launch, so the screen is created with a session already in
        // place.
        signIn(1, 1);
        MainActivity main = launch(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Index 2 is the third tab, and its label is compared literally, so a changed string
        // resource breaks this assertion.
        assertEquals("Birth / Death", tabs.getTabAt(2).getText().toString());
        // Both lists are looked up before waiting, because the lambda handed to waitFor captures
        // these references and polls their adapters.
        RecyclerView categories = list(main, CategoryFragment.class);
        RecyclerView ads = list(main, AdsFragment.class);
        // Doctors, Lawyers and Karkirdi; the two register-only categories are left out.
        waitFor(() -> categories.getAdapter().getItemCount() == 3 && ads.getAdapter().getItemCount() > 0);
        // Ahmedabad's feed: its ad, the ad for every city, Ravi's birthday and Meena's death note.
        assertEquals(4, ads.getAdapter().getItemCount());
        // The backend's ordering decides which category name lands in row 0.
        assertEquals("Doctors", textOf(row(categories, 0), R.id.tvName));
    }

    @Test
    public void menuReachesEveryScreen() {
        signIn(1, 1);
        MainActivity main = launch(MainActivity.class);
        // items and screens are parallel arrays: entry i of one must match entry i of the other,
        // and they must stay the same length because the loop runs over items.length.
        int[] items = {R.id.action_profile, R.id.action_language, R.id.action_blood_group, R.id.action_business_dir,
                R.id.action_appt_history, R.id.action_notifications, R.id.action_download_form, R.id.action_search};
        Class<?>[] screens = {ProfileActivity.class, LanguageActivity.class, BloodGroupActivity.class, SubCategoryAllActivity.class,
                AppointmentHistoryActivity.class, NotificationActivity.class, FormDownloadActivity.class, SearchActivity.class};
        for (int i = 0; i < items.length; i++) {
            // getNextStartedActivity pops the started intent, so each pass sees only the intent
            // from its own click.
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        // This intent is awaited with waitForStarted instead of being read at once, because the
        // web screen is not started directly inside the click.
        Intent about = waitForStarted(main);
        assertEquals(WebPageActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("data").contains("<h2>About us</h2>"));
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.tellatix", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps the send intent in a chooser, so the text is read from the inner intent
        // held under EXTRA_INTENT.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.tellatix"));
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:contact@app.example", feedback.getDataString());
    }

    /**
     * Returns the first attached fragment of the given type, or fails with an AssertionError
     * naming the type, so a missing tab reads as a test failure rather than a null pointer.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        // getView is non-null only once the fragment has created its view, and each fragment type
        // must lay out a RecyclerView with id recyclerView.
        return fragment(main, type).getView().findViewById(R.id.recyclerView);
    }
}
