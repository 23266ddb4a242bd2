/*
 * Checks that the blood-group search first asks for a group. Once a group is chosen, it should
 * list only members of that group in the signed-in city, and the empty view should appear when the
 * city has none. Selecting a spinner item drives each search, and the swipe container's refresh
 * flag tells the test when a load has finished.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class BloodGroupActivityTest extends AppTestBase {

    @Test
    public void aGroupGivesItsMembersInTheCityAndNoneGivesTheEmptyView() {
        signIn(2, 1);
        BloodGroupActivity screen = launch(BloodGroupActivity.class);
        waitForSnackbar(screen, "Please select a blood group");
        Spinner groups = screen.findViewById(R.id.spBloodGroup);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A+: Ravi in Ahmedabad; Amit (A+) lives in Surat.
        groups.setSelection(1);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !swipe.isRefreshing());
        assertEquals("A+", ((TextView) screen.findViewById(R.id.etBloodGroup)).getText().toString());
        // Every row must show Ahmedabad, so a member of the group in another city would fail here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("Ahmedabad", ((TextView) row(list, i).findViewById(R.id.tvSecond)).getText().toString());
        }
        assertEquals("Ravi Patel", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        // AB-: only Nita, in Surat.
        groups.setSelection(6);
        // Waiting first for the refresh to start and then for it to stop keeps the test from
        // reading the A+ rows left over before the AB- load begins; the row count alone could not
        // tell the two apart when the new result is empty.
        waitFor(() -> swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyView).getVisibility());
    }
}
