/*
 * Exercises the condolence-notes screen: listing notes with city and uploader, sending a
 * condolence from a row, and adding a note through a dialog. The dialog checks message and city
 * and takes an optional photo through a permission request, the gallery and a crop step; the
 * stored note then shows at the top of the list. The gallery, crop and camera results are fed back
 * by hand through Robolectric's shadow activity with receiveResult. A second note sent without a
 * photo must show the default drawable. The last test checks that a camera permission denied for
 * good leads to the settings message.
 */
package com.tellatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class DeathRIPActivityTest extends AppTestBase {

    /**
     * Reads a row's text view as a plain string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notesListAndANoteWithAPhotoIsStoredAndListed() throws Exception {
        signIn(2, 1);
        DeathRIPActivity screen = launch(DeathRIPActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // The starting count is kept so that later waits can spot exactly one new row per note,
        // whatever the backend held before.
        int count = list.getAdapter().getItemCount();
        // Oldest last: Meena's note about Bhanubhai.
        View oldest = row(list, count - 1);
        assertEquals("Ahmedabad", text(oldest, R.id.tvInfo));
        assertEquals("Uploaded by-Meena Shah(9876500002)", text(oldest, R.id.tvUploadBy));
        oldest.findViewById(R.id.tvAction).performClick();
        waitForToast("Your condolence has been sent to Meena Shah.");

        screen.findViewById(R.id.fbAdd).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.btnSend).performClick();
        waitForToast("Please enter a message");
        ((EditText) add.findViewById(R.id.etMessage)).setText("  Late Shri Harilal Joshi. Prayer meet on Friday.  ");
        add.findViewById(R.id.btnSend).performClick();
        waitForToast("Please select a city");

        // The photo: permissions asked and granted, then the gallery, then the crop screen.
        ShadowActivity shadow = shadowOf(screen);
        add.findViewById(R.id.tvUpload).performClick();
        // 1001 is the request code the screen uses for its photo permissions. The test grants both
        // permissions and then calls onRequestPermissionsResult itself to answer the request.
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // In the chooser, item 1 is the gallery and item 0, used further down, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = File.createTempFile("picked", ".png");
        byte[] photo = fetch("http://app.example/files/death_card_1.png");
        Files.write(picked.toPath(), photo);
        // The gallery result points to a temp file holding a real image fetched from the backend,
        // so the crop step gets readable data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop intent carries an output Uri. The test writes the image there itself and
        // returns that Uri, as a crop tool would.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), photo);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The camera opened and cancelled keeps the chosen photo.
        add.findViewById(R.id.tvUpload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        ((Spinner) add.findViewById(R.id.spCity)).setSelection(3);
        add.findViewById(R.id.btnSend).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == count + 1);
        View added = row(list, 0);
        assertEquals("Late Shri Harilal Joshi. Prayer meet on Friday.", text(added, R.id.tvName));
        assertEquals("Rajkot", text(added, R.id.tvInfo));
        assertEquals("Uploaded by-Meena Shah(9876500002)", text(added, R.id.tvUploadBy));
        // Comparing the bytes shows that the photo served for the new note is the one that was
        // picked.
        assertArrayEquals(photo, fetch((String) glideModel(added.findViewById(R.id.ivUser))));

        // A new add dialog starts with no photo, so a second note sent without one is stored without one.
        screen.findViewById(R.id.fbAdd).performClick();
        AlertDialog addAgain = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) addAgain.findViewById(R.id.etMessage)).setText("Late Smt. Kamla Joshi.");
        ((Spinner) addAgain.findViewById(R.id.spCity)).setSelection(3);
        addAgain.findViewById(R.id.btnSend).performClick();
        // The count goes up by one for each note this test adds, so two added notes make count +
        // 2.
        waitFor(() -> list.getAdapter().getItemCount() == count + 2);
        // Both notes carry the same second, so either may come first.
        View second = text(row(list, 0), R.id.tvName).startsWith("Late Smt") ? row(list, 0) : row(list, 1);
        // A note with no photo hands the image loader the drawable resource instead of a URL.
        assertEquals(R.drawable.death, glideModel(second.findViewById(R.id.ivUser)));
    }

    @Test
    public void cameraDeniedForGoodLeadsToTheSettings() {
        DeathRIPActivity screen = launch(DeathRIPActivity.class);
        // The answer denies the camera and grants storage, and the text it returns must be the
        // screen's settings message.
        assertEquals(screen.getString(R.string.msg_permission_notification),
                answerPermissions(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED));
    }
}
