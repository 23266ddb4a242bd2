/*
 * Tests the profile screen for a user whose record is first fetched from the backend through held,
 * so the screen starts from exactly what the backend has. Setup grants camera and storage
 * permissions, stores that record and its id in PreferenceHelper, and sets the selected city from
 * it. Each test waits until the category field shows its loaded name, taps the right menu once to
 * start editing and again to submit, then fetches the record again and compares it, and the
 * locally stored copy, with what was typed or attached. The file-attaching helpers are shared with
 * RegisterActivityTest.
 */
package com.tellatix;

import static com.tellatix.RegisterActivityTest.bytes;
import static com.tellatix.RegisterActivityTest.held;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTestBase {

    /**
     * The record as held before any edit, so tests can assert that values not touched by an update
     * are unchanged.
     */
    private UserInfo before;

    /** Amit (user 3) is signed in, stored as the backend holds him. */
    @Before
    public void signInAmit() throws Exception {
        // Permissions are granted up front, so picking a photo doesn't stop at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        before = held("amit@app.example");
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putUserID(before.getId());
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putUserInfo(before);
        // AppConst.selectedCityID is a static field, so it is set on every run from the record's
        // own city.
        AppConst.selectedCityID = before.getCityId();
    }

    /**
     * Works for both labels and input fields, since EditText is a TextView.
     */
    private static String text(ProfileActivity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * The same tvRightMenu tap that starts editing also submits while editing. The helper waits
     * for the success toast and then requires the screen to be finishing, so a refused or
     * still-open update times out or fails.
     */
    private static void update(ProfileActivity screen) {
        screen.findViewById(R.id.tvRightMenu).performClick();
        waitFor(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedUserShowsAndAnUpdateWithNewFilesIsStored() throws Exception {
        ProfileActivity screen = launch(ProfileActivity.class);
        // Waiting for the category name ensures the asynchronous category lookup has finished
        // before any field is compared.
        waitFor(() -> text(screen, R.id.etCategory).equals("Retail Shops"));
        // All twelve fields are joined with single spaces into one string, so a single failure
        // shows every value. The birth date reads 30 Jul 1982 here but 1982-07-30 in the backend
        // record, so the screen reformats the date for display.
        assertEquals("Desai Amit Nilesh Rupa amit@app.example 9876500003 30 Jul 1982 Married A+ Surat 21 Ghod Dod Road Desai Textiles",
                String.join(" ", text(screen, R.id.etSurName), text(screen, R.id.etName), text(screen, R.id.etFatherName),
                        text(screen, R.id.etMotherName), text(screen, R.id.etEmail), text(screen, R.id.etMobileNumber),
                        text(screen, R.id.etBirthDate), text(screen, R.id.etMaritalStatus), text(screen, R.id.etBloodGroup),
                        text(screen, R.id.etCity), text(screen, R.id.etAddress), text(screen, R.id.etBusinessName)));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbMale)).isChecked());
        // Until the first tap, the fields are read-only.
        assertFalse(screen.findViewById(R.id.etName).isEnabled());

        screen.findViewById(R.id.tvRightMenu).performClick();
        // After the first tap the right menu shows the update label and the name can be edited,
        // while the email stays locked.
        assertEquals(screen.getString(R.string.text_update), text(screen, R.id.tvRightMenu));
        assertTrue(screen.findViewById(R.id.etName).isEnabled());
        assertFalse(screen.findViewById(R.id.etEmail).isEnabled());
        ((EditText) screen.findViewById(R.id.etWife)).setText("Kavita");
        // nanoTime makes the photo bytes differ on each run, so the byte comparison cannot pass on
        // an upload left over from an earlier run.
        byte[] photo = ("new photo " + System.nanoTime()).getBytes();
        // Item 1 takes the gallery route through the chooser.
        RegisterActivityTest.attachImage(screen, R.id.ivUser, 1, photo);
        RegisterActivityTest.attachResume(screen, RegisterActivityTest.RESUME);
        update(screen);

        UserInfo held = held("amit@app.example");
        // The update keeps category id 4 and sends the birth date in year-month-day form.
        assertEquals("Kavita 4 1982-07-30", held.getWife() + " " + held.getCategoryId() + " " + held.getBirthDate());
        assertArrayEquals(photo, bytes(held.getImage()));
        assertArrayEquals(RegisterActivityTest.RESUME, bytes(held.getResume()));
        // The id proof was not reattached, so it must keep its earlier value.
        assertEquals(before.getIdProof(), held.getIdProof());
        UserInfo stored = PreferenceHelper.getInstance(screen).getUserInfo();
        assertEquals("Kavita", stored.getWife());
        // The locally stored record must carry the same image value the backend now holds.
        assertEquals(held.getImage(), stored.getImage());
    }

    @Test
    public void anUpdateWithoutFilesKeepsThemAndAnEmptyNameIsRefused() throws Exception {
        ProfileActivity screen = launch(ProfileActivity.class);
        waitFor(() -> text(screen, R.id.etCategory).equals("Retail Shops"));
        screen.findViewById(R.id.tvRightMenu).performClick();
        ((EditText) screen.findViewById(R.id.etName)).setText(" ");
        screen.findViewById(R.id.tvRightMenu).performClick();
        // The refused submission leaves the screen in editing mode, so the next update call
        // submits from the same screen.
        waitForSnackbar(screen, screen.getString(R.string.msg_valid_personal_name));

        ((EditText) screen.findViewById(R.id.etName)).setText("Amit");
        ((EditText) screen.findViewById(R.id.etPGrandFather)).setText("Ramanlal");
        update(screen);
        UserInfo held = held("amit@app.example");
        assertEquals("Ramanlal", held.getDada());
        // With no new files attached, the image and resume values stay equal to those held before.
        assertEquals(before.getImage(), held.getImage());
        assertEquals(before.getResume(), held.getResume());
        assertEquals("Ramanlal", PreferenceHelper.getInstance(screen).getUserInfo().getDada());
    }
}
