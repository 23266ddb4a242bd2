/*
 * Tests the business directory. The category screen should list only the register categories, and
 * a tap should open that category's business list with the push extra set to false. Tapping a
 * business should start a mailto intent to the contact address carrying the signed-in user's id.
 * An offline pull or a failed pull must end with the refresh spinner stopped and a snackbar, and a
 * city with no such businesses should show the empty view.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellatix.Model.CategoryInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BusinessDirectoryTest extends AppTestBase {

    @Test
    public void registeredCategoryGivesItsBusinessesAndContactAdminMails() {
        signIn(3, 2);
        SubCategoryAllActivity directory = launch(SubCategoryAllActivity.class);
        RecyclerView categories = directory.findViewById(R.id.recyclerView);
        // Only the register categories: Retail Shops and Services.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        assertEquals("Retail Shops", textOf(row(categories, 0), R.id.tvName));
        // The second row is Services; the started intent is captured instead of followed, so its
        // extras can be checked.
        row(categories, 1).performClick();
        Intent services = shadowOf(directory).getNextStartedActivity();
        assertEquals(BusinessListActivity.class.getName(), services.getComponent().getClassName());
        // The default here is true, so getting false proves the extra was set to false and not
        // merely missing.
        assertFalse(services.getBooleanExtra("push", true));

        // The captured intent is used to launch the next screen, so that screen gets the same
        // extras it would get in the app.
        BusinessListActivity businesses = launch(BusinessListActivity.class, services);
        RecyclerView list = businesses.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View nita = row(list, 0);
        assertEquals("Mehta Tours", textOf(nita, R.id.tvName));
        assertEquals("9876500005", textOf(nita, R.id.tvFourth));
        nita.performClick();
        Intent mail = shadowOf(businesses).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the contact address rather than to the business shown, and its body
        // carries only the user id; that id is 3, matching signIn(3, 2).
        assertEquals("mailto:contact@app.example", mail.getDataString());
        assertEquals("User ID:3\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlinePullStopsTheSpinner() throws Exception {
        signIn(3, 2);
        SubCategoryAllActivity directory = launch(SubCategoryAllActivity.class);
        SwipeRefreshLayout swipe = directory.findViewById(R.id.swipeContainer);
        // The first load is awaited so that the spinner checked after the pull belongs to the
        // offline attempt.
        waitFor(() -> !swipe.isRefreshing());
        setOnline(false);
        pull(swipe);
        waitForSnackbar(directory, "No internet connection");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void cityWithoutSuchBusinessesShowsTheEmptyView() throws Exception {
        signIn(1, 1);
        // Gson fills the category the same way the app parses server data, so the list opens
        // without going through the category screen.
        CategoryInfo services = new com.google.gson.Gson().fromJson("{\"id\":\"5\",\"name\":\"Services\",\"is_register_category\":1}", CategoryInfo.class);
        BusinessListActivity businesses = launch(BusinessListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("data", services).putExtra("push", false));
        SwipeRefreshLayout swipe = businesses.findViewById(R.id.swipeContainer);
        // The first load must end before the empty view is checked and before the failing request
        // is set up.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, businesses.findViewById(R.id.llEmptyView).getVisibility());
        // An error status without a body stops the spinner and says so.
        requestsTo(businesses, NOT_FOUND);
        pull(swipe);
        waitForSnackbar(businesses, businesses.getString(R.string.msg_request_failed));
        assertFalse(swipe.isRefreshing());
    }
}
