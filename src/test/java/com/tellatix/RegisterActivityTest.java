/*
 * Tests the registration screen reached from the login screen's register button. steps lists, in
 * the form's own order, each validation message with the action that clears it. This lets one test
 * fill the whole form, and another submit before every step to see each message in turn.
 * attachImage and attachResume replay the results of the camera or gallery, the crop screen and a
 * document picker. held and bytes then read back the backend's record and uploaded files for
 * byte-for-byte comparison. ProfileActivityTest reuses these helpers.
 */
package com.tellatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.soundcloud.android.crop.Crop;
import com.tellatix.Model.UserInfo;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Retrofit.ApiInterface;
import com.tellatix.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Fixed contents compared byte for byte with what the backend serves back; RESUME begins with
     * a PDF header.
     */
    static final byte[] PHOTO = "photo bytes".getBytes();
    static final byte[] ID_PROOF = "id proof bytes".getBytes();
    static final byte[] RESUME = "%PDF-1.4 resume".getBytes();

    @Before
    public void grantPermissions() {
        // Runs before every test, so attaching a photo never stops at a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static RegisterActivity open() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.btnRegister).performClick();
        // The intent the login screen started is awaited and reused, so whatever it carries
        // reaches the registration screen.
        RegisterActivity screen = launch(RegisterActivity.class, waitForStarted(login));
        // Returning only after the category spinner has items means the categories have loaded
        // before any step runs.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spCategory)).getCount() > 0);
        return screen;
    }

    private static void type(BaseActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void select(BaseActivity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // idleFor lets queued work run, so the spinner's selection listener has fired before the
        // next step.
        idleFor(100);
    }

    /**
     * Taps the view and takes camera (0) or gallery (1) from the chooser; the crop screen then
     * returns its output file holding the bytes. Used by the profile screen too.
     */
    static void attachImage(BaseActivity screen, int view, int item, byte[] bytes) throws Exception {
        screen.findViewById(view).performClick();
        // The chooser's item 0 is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The camera writes to the EXTRA_OUTPUT Uri the screen supplied, so that Uri counts as
        // picked. A gallery pick instead returns a fixed content Uri in the result.
        Uri picked = item == 0 ? picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.parse("content://media/external/images/media/7");
        // The camera is requested with code 2 and the gallery with code 1.
        assertEquals(item == 0 ? 2 : 1, picker.requestCode);
        // A camera result carries no data, while a gallery result carries the picked Uri.
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(item == 0 ? null : picked));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop screen must be given the picked Uri as its input.
        assertEquals(picked, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen chooses the crop output path, so its directory is created before writing, or
        // Files.write would fail.
        new File(output.getPath()).getParentFile().mkdirs();
        Files.write(new File(output.getPath()).toPath(), bytes);
        shadowOf(screen).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Clearing the queue keeps these picker intents from being returned by later
        // getNextStartedActivity calls.
        shadowOf(screen).clearNextStartedActivities();
    }

    /** Taps the resume view and returns a picked PDF's Uri, as a document picker does. */
    static void attachResume(BaseActivity screen, byte[] bytes) throws Exception {
        screen.findViewById(R.id.tvResume).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4, picker.requestCode);
        // The PDF is written into the app's files directory and returned as a file Uri, the way a
        // document picker returns a choice.
        File pdf = new File(screen.getFilesDir(), "cv.pdf");
        Files.write(pdf.toPath(), bytes);
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        shadowOf(screen).clearNextStartedActivities();
    }

    /** The form's checks in order: the message shown while a field is unfilled, and how a user fills it. */
    private static Object[][] steps(RegisterActivity s, String email, String mobile) {
        // Each row is a message string id and the action that clears it.
        // eachCheckShowsItsMessageThenTheServersErrors submits before every action, so reordering
        // the rows breaks it. The email appears twice: an empty email gives msg_personal_email,
        // the action types "neha@app", which then gives msg_valid_personal_email until the full
        // address is typed.
        return new Object[][]{
                {R.string.msg_valid_surname_name, (Action) () -> type(s, R.id.etSurName, "Trivedi")},
                {R.string.msg_valid_personal_name, (Action) () -> type(s, R.id.etName, "Neha")},
                {R.string.msg_valid_father, (Action) () -> type(s, R.id.etFatherName, "Harish")},
                {R.string.msg_valid_mother, (Action) () -> type(s, R.id.etMotherName, "Jaya")},
                {R.string.msg_personal_email, (Action) () -> type(s, R.id.etEmail, "neha@app")},
                {R.string.msg_valid_personal_email, (Action) () -> type(s, R.id.etEmail, email)},
                {R.string.msg_valid_mobile_number, (Action) () -> type(s, R.id.etMobileNumber, mobile)},
                {R.string.msg_valid_password, (Action) () -> type(s, R.id.etPassword, "secret123")},
                {R.string.msg_valid_birth_date, (Action) () -> {
                    s.findViewById(R.id.etBirthDate).performClick();
                    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                    // DatePicker months are zero-based, so (1995, 5, 20) means 20 June 1995,
                    // stored as 1995-06-20.
                    picker.getDatePicker().updateDate(1995, 5, 20);
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idleFor(100);
                }},
                {R.string.msg_document, (Action) () -> attachImage(s, R.id.tvDoc, 1, ID_PROOF)},
                {R.string.msg_valid_marital_status, (Action) () -> select(s, R.id.spMaritalStatus, 1)},
                {R.string.msg_valid_blood_group, (Action) () -> select(s, R.id.spBloodGroup, 3)},
                {R.string.msg_valid_city, (Action) () -> select(s, R.id.spCity, 3)},
                {R.string.msg_valid_personal_address, (Action) () -> {
                    type(s, R.id.etAddress, "9 Lake Road");
                    Spinner category = s.findViewById(R.id.spCategory);
                    // The last position is Other in the category list, which is what makes the
                    // next step ask for an other-category name.
                    select(s, R.id.spCategory, category.getCount() - 1);
                }},
                {R.string.msg_valid_other_category, (Action) () -> type(s, R.id.etOtherCategory, "Tailoring")},
                {R.string.msg_valid_business_name, (Action) () -> type(s, R.id.etBusinessName, "Neha Tailors")},
                {R.string.msg_valid_business_mobile_number, (Action) () -> type(s, R.id.etBusinessNumber, "9876500198")},
                {R.string.msg_valid_business_address, (Action) () -> type(s, R.id.etBusinessAddress, "2 Lake Road, Rajkot")},
                {R.string.msg_accept_trm, (Action) () -> ((CheckBox) s.findViewById(R.id.cbTerms)).setChecked(true)},
        };
    }

    /**
     * Unlike Runnable, this lets a step throw checked exceptions, as attachImage and attachResume
     * do.
     */
    interface Action {
        void run() throws Exception;
    }

    @Test
    public void registeredUserVerifiesAndIsHeldWithTheFiles() throws Exception {
        RegisterActivity screen = open();
        assertEquals("[Select City, Ahmedabad, Surat, Rajkot]", adapterText((Spinner) screen.findViewById(R.id.spCity)));
        assertEquals("[Select Category, Retail Shops, Services, Other]", adapterText((Spinner) screen.findViewById(R.id.spCategory)));
        // Every step runs with no submission in between, leaving the form fully filled.
        for (Object[] step : steps(screen, "neha@app.example", "9876500099")) {
            ((Action) step[1]).run();
        }
        screen.findViewById(R.id.rbMale).performClick();
        // The profile photo takes the camera route, while the document step used the gallery.
        attachImage(screen, R.id.ivUser, 0, PHOTO);
        attachResume(screen, RESUME);
        screen.findViewById(R.id.tvRightMenu).performClick();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etMobileOTP) != null);
        // The code typed into the dialog is the one the backend last issued for this mobile.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etMobileOTP)).setText(BackendServer.lastOtp("9876500099"));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        assertEquals("neha@app.example", PreferenceHelper.getInstance(screen).getUserInfo().getEmail());

        UserInfo held = held("neha@app.example");
        assertEquals(PreferenceHelper.getInstance(screen).getUserID(), held.getId());
        assertEquals("verified", held.getIsMobileVerified());
        // Marital position 1 gives Single, blood-group position 3 gives B+, and city position 3 is
        // Rajkot with id 3. The Other category is held as category id other with the typed name,
        // and clicking rbMale gives Male.
        assertEquals("Trivedi Neha 1995-06-20 Single B+ 3 other Tailoring Neha Tailors Male", held.getSurname() + " " + held.getName() + " "
                + held.getBirthDate() + " " + held.getMarriageStatus() + " " + held.getBloodGroup() + " " + held.getCityId() + " "
                + held.getCategoryId() + " " + held.getCategoryName() + " " + held.getBusiness() + " " + held.getGender());
        assertArrayEquals(PHOTO, bytes(held.getImage()));
        assertArrayEquals(ID_PROOF, bytes(held.getIdProof()));
        assertArrayEquals(RESUME, bytes(held.getResume()));
    }

    @Test
    public void eachCheckShowsItsMessageThenTheServersErrors() throws Exception {
        RegisterActivity screen = open();
        // This email and mobile already belong to a held user, so once every local check passes,
        // the server rejects both.
        for (Object[] step : steps(screen, "ravi@app.example", "9876500001")) {
            screen.findViewById(R.id.tvRightMenu).performClick();
            waitForSnackbar(screen, screen.getString((Integer) step[0]));
            ((Action) step[1]).run();
        }
        screen.findViewById(R.id.tvRightMenu).performClick();
        // The server's errors are shown each on its own line, each preceded by a newline.
        waitForSnackbar(screen, "\nThe email has already been taken.\nThe mobile has already been taken.");
    }

    @Test
    public void withoutLoadedCategoriesNoBusinessIsAskedFor() throws Exception {
        // Opening once through login first loads the cities, so only the categories are missing in
        // the relaunch below.
        open();
        // Offline at the start the categories don't load (the cities are already in).
        setOnline(false);
        RegisterActivity screen = launch(RegisterActivity.class);
        setOnline(true);
        // -1 means the category spinner has no selection, because its adapter is empty.
        assertEquals(-1, ((Spinner) screen.findViewById(R.id.spCategory)).getSelectedItemPosition());
        Object[][] steps = steps(screen, "asha@app.example", "9876500098");
        // The first 13 steps run, through the city. The address is then typed alone, without
        // choosing a category, so the business fields are skipped and submission goes straight to
        // the code dialog.
        for (int i = 0; i < 13; i++) {
            ((Action) steps[i][1]).run();
        }
        type(screen, R.id.etAddress, "4 Hill Road");
        ((CheckBox) screen.findViewById(R.id.cbTerms)).setChecked(true);
        screen.findViewById(R.id.tvRightMenu).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etMobileOTP) != null);
    }

    @Test
    public void cameraDeniedForGoodLeadsToTheSettings() {
        RegisterActivity screen = open();
        // With the camera denied and storage granted, the message returned must be the one
        // pointing the user to the settings.
        assertEquals(screen.getString(R.string.msg_permission_notification),
                answerPermissions(screen, android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void termsLinkOpensTheBackendsTerms() {
        RegisterActivity screen = open();
        screen.findViewById(R.id.tvTerms).performClick();
        Intent web = waitForStarted(screen);
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // The HTML handed to the web screen begins with the terms heading.
        assertTrue(web.getStringExtra("data").startsWith("<h2>Terms and conditions</h2>"));
    }

    /** The user as the backend holds it (through its login). */
    static UserInfo held(String email) throws Exception {
        // Logs in with the given email and the fixed password secret123, so every user read this
        // way must use that password, as the registration steps do.
        Map<String, String> login = new HashMap<>();
        login.put("email", email);
        login.put("password", "secret123");
        return ApiClient.getClient().create(ApiInterface.class).login(login).execute().body().getUser();
    }

    static byte[] bytes(String url) throws Exception {
        // Reads everything the URL serves; InputStream.readAllBytes needs Java 9 or later.
        return new URL(url).openStream().readAllBytes();
    }

    /**
     * Formats the spinner's items like a list's toString, for example "[Select City, Ahmedabad,
     * Surat, Rajkot]".
     */
    private static String adapterText(Spinner spinner) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            text.append(i == 0 ? "[" : ", ").append(spinner.getItemAtPosition(i));
        }
        return text.append("]").toString();
    }
}
