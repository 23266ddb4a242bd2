/*
 * Types terms into one search screen and checks what each kind of record shows and where a tap on
 * each part of a row leads. The search helper sets the query without submitting it, waits for the
 * refresh spinner to stop and returns the list, so every assertion reads rows from the latest
 * answer. Because the same screen is searched again and again, rows bound for one result are
 * reused for the next. This lets the test check that a reused row keeps no behaviour from the
 * result it showed before.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.tellatix.Model.CategoryInfo;

import org.junit.Test;

public class SearchActivityTest extends AppTestBase {

    private static RecyclerView search(SearchActivity screen, String term) {
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery(term, false);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        waitFor(() -> !swipe.isRefreshing());
        return screen.findViewById(R.id.recyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTermGivesTheRecordsOfEachTypeAndATapRoutes() {
        signIn(2, 1);
        SearchActivity screen = launch(SearchActivity.class);
        RecyclerView list = search(screen, "Bhanubhai");
        // The term matches a single record, whose action tap must send a condolence and confirm it
        // by toast.
        assertEquals(1, list.getAdapter().getItemCount());
        View note = row(list, 0);
        assertEquals("Uploaded by-Meena Shah(9876500002)", text(note, R.id.tvUploadBy));
        note.findViewById(R.id.tvAction).performClick();
        waitForToast("Your condolence has been sent to Meena Shah.");

        // Ravi's birthday, then Ravi as a business user, in rows that Doctors' category row was bound to.
        row(search(screen, "doctors"), 0);
        list = search(screen, "ravi");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ravi  Birthday today", text(row(list, 0), R.id.tvName));
        assertEquals("Patel Dental Clinic", text(row(list, 1), R.id.tvName));
        assertEquals("Ahmedabad\nOwner: Ravi Patel", text(row(list, 1), R.id.tvDate));
        row(list, 0).findViewById(R.id.tvAction).performClick();
        waitForToast("Your birthday wish has been sent to Ravi Patel.");
        // The birthday's body keeps no category tap; the business user's body contacts the admin.
        assertFalse(row(list, 0).findViewById(R.id.llInfo).performClick());
        row(list, 1).findViewById(R.id.llInfo).performClick();
        // The business row's body must start an intent with a mailto uri.
        assertEquals("mailto:contact@app.example", shadowOf(screen).getNextStartedActivity().getDataString());

        row(search(screen, "hospital"), 0).findViewById(R.id.ivAds).performClick();
        assertEquals("http://hospital.example", shadowOf(screen).getNextStartedActivity().getDataString());

        // One character sends nothing; a term without matches gives the empty view.
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("z", false);
        // Checked straight after setting the query: a one-character term must not start a refresh.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeContainer)).isRefreshing());
        assertEquals(0, search(screen, "zzq").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyView).getVisibility());

        // Doctors has sub-categories (has_data 0).
        row(search(screen, "doctors"), 0).findViewById(R.id.llInfo).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((CategoryInfo) next.getSerializableExtra("data")).getId());
        // Opening the sub-category list also finishes the search screen.
        assertTrue(screen.isFinishing());
    }
}
