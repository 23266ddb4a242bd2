/*
 * Checks the birthday-wish screen under Robolectric against the backend. Signed in, it should list
 * today's birthdays with name, city and card image, and a tap on a row's action should send a wish
 * that comes back as a toast. When offline, it should show a snackbar and an empty list, and the
 * snackbar's action should reload the list once the network is back.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class BirthWishActivityTest extends AppTestBase {

    @Test
    public void todaysBirthdaysListAndAWishReachesTheBackend() throws Exception {
        signIn(2, 1);
        BirthWishActivity screen = launch(BirthWishActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills from a network response, so the test polls instead of reading it at once;
        // the check uses at least two rather than exactly two so it does not depend on how many
        // other rows the data holds.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Ravi (Ahmedabad) and Nita (Surat) have their birthday today.
        View ravi = row(list, 0);
        assertEquals("Ravi Patel", ((TextView) ravi.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Ahmedabad", ((TextView) ravi.findViewById(R.id.tvInfo)).getText().toString());
        assertEquals("Nita Mehta", ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString());
        // The card is checked through the model handed to the image loader, since no real image is
        // drawn under Robolectric.
        assertEquals("http://app.example/files/birthday_card_2.png", glideModel(ravi.findViewById(R.id.ivUser)));

        ravi.findViewById(R.id.tvAction).performClick();
        waitForToast("Your birthday wish has been sent to Ravi Patel.");
    }

    @Test
    public void offlineTheSnackbarRetriesOnceTheNetworkIsBack() {
        setOnline(false);
        BirthWishActivity screen = launch(BirthWishActivity.class);
        waitForSnackbar(screen, "No internet connection");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        // The network is turned back on before the retry, so the request started by the snackbar
        // action can reach the backend.
        setOnline(true);
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
    }
}
