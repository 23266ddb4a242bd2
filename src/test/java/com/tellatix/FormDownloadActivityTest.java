/*
 * Checks that the forms list loads both of its entries, and that tapping the second one downloads
 * the scholarship PDF under its file name and opens it. Storage is granted before launch so the
 * download can be written.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class FormDownloadActivityTest extends AppTestBase {

    @Test
    public void tapDownloadsAndOpensTheForm() throws Exception {
        signIn(1, 1);
        grantStorage();
        FormDownloadActivity forms = launch(FormDownloadActivity.class);
        RecyclerView list = forms.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Scholarship form", textOf(row(list, 1), R.id.tvName));
        row(list, 1).performClick();
        assertOpened(forms, "scholarship_form.pdf", "application/pdf", "http://app.example/files/scholarship_form.pdf");
    }
}
