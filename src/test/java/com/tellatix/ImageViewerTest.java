/*
 * Checks the full-screen photo viewer on the condolence list. Tapping a note's photo should show a
 * dialog that loads that photo's URL, and tapping the dialog's content should close it. Tapping a
 * note without a photo should open no new dialog.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ImageViewerTest extends AppTestBase {

    @Test
    public void tappingAPhotoOpensItFullScreen() throws Exception {
        signIn(2, 1);
        DeathRIPActivity screen = launch(DeathRIPActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Rows run newest first, so count - 1 and count - 2 are the two oldest notes.
        int count = list.getAdapter().getItemCount();
        // The oldest note has a photo; the one before it (Kamla Desai's) has none.
        row(list, count - 1).findViewById(R.id.ivUser).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals("http://app.example/files/death_bhanubhai.png", glideModel(viewer.findViewById(R.id.usericon_large)));
        // A tap on the full-screen view closes it.
        ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(viewer.isShowing());

        row(list, count - 2).findViewById(R.id.ivUser).performClick();
        // The latest dialog is still the closed viewer, which shows that the row without a photo
        // started no dialog.
        assertSame(viewer, ShadowDialog.getLatestDialog());
    }
}
