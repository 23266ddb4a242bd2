/*
 * Drives the appointment booking screen as a member's detail opens it: filling the form, choosing
 * a city from a spinner, picking a date and time from the two picker dialogs, and submitting. A
 * successful booking shows a toast and a dialog whose OK button closes the screen. The test then
 * reads the user's appointments back from the backend, takes the newest id, and checks that the
 * PDF named from that id is downloaded, opened and holds the booked details. Empty fields and an
 * unchosen city are refused with snackbars. openBooking and pickTomorrowAt hold the steps both
 * tests share.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellatix.Model.AppointmentInfo;
import com.tellatix.Model.ApptResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

public class BookAppointmentActivityTest extends AppTestBase {

    @Test
    public void bookingIsStoredAndItsPdfDownloadedAndOpened() throws Exception {
        signIn(2, 1);
        // Storage is granted before the screen starts, because the PDF is later read from the
        // app's files path.
        grantStorage();
        BookAppointmentActivity book = openBooking();
        type(book, R.id.etEmail, "meena@app.example");
        type(book, R.id.etMobileNumber, "9876500002");
        type(book, R.id.etAddress, "8 Ring Road");
        type(book, R.id.etReason, "Tooth ache");
        // The city field is tapped first and the spinner set after it; the short idle lets the
        // choice reach the field, as the assertion that follows checks.
        book.findViewById(R.id.etCity).performClick();
        ((Spinner) book.findViewById(R.id.spCity)).setSelection(2);
        idleFor(100);
        assertEquals("Surat", textOf(book.getWindow().getDecorView(), R.id.etCity));
        // The returned string is the exact date and time sent, and it is reused below to find them
        // in the PDF text.
        String when = pickTomorrowAt(book, 10, 30);
        book.findViewById(R.id.btnSubmit).performClick();
        // The dialog only shows after the backend answers, so the test polls for it and checks the
        // toast once it is there.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your appointment has been booked.", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(book.isFinishing());

        // The newest booking is taken as the last one in the backend's list. Its id goes into both
        // the file name and the download URL; for example, an id of 7 gives Dentist_7_2.pdf.
        List<AppointmentInfo> booked = new com.google.gson.Gson().fromJson(new String(fetch("http://app.example/api/appointments/2"),
                StandardCharsets.UTF_8), ApptResponse.class).getAppointments();
        int id = booked.get(booked.size() - 1).getId();
        String name = "Dentist_" + id + "_2.pdf";
        assertOpened(book, name, "application/pdf", "http://app.example/api/appointment/" + id + "/pdf/download");
        // ISO-8859-1 maps each byte to exactly one char, so the PDF's raw bytes can be searched as
        // text without decoding errors.
        String pdf = new String(Files.readAllBytes(new File(FileUtils.getAppPath(book), name).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.contains("With: Patel Dental Clinic") && pdf.contains("Date and time: " + when) && pdf.contains("City: Surat"));
    }

    @Test
    public void emptyFormAndUnchosenCityAreRefused() {
        signIn(2, 1);
        BookAppointmentActivity book = openBooking();
        // With every field empty, the snackbar checked is the one asking for the address.
        book.findViewById(R.id.btnSubmit).performClick();
        waitForSnackbar(book, "Please enter your address");
        type(book, R.id.etEmail, "meena@app.example");
        type(book, R.id.etMobileNumber, "9876500002");
        type(book, R.id.etAddress, "8 Ring Road");
        type(book, R.id.etReason, "Tooth ache");
        pickTomorrowAt(book, 9, 0);
        // No city chosen: the spinner's placeholder leaves the city field empty.
        book.findViewById(R.id.btnSubmit).performClick();
        waitForSnackbar(book, book.getString(R.string.msg_valid_enter_city));
        // A refused submit must leave the screen open.
        assertFalse(book.isFinishing());
    }

    /** The booking screen for Ravi (Dentist) as his member detail starts it, once the cities are in. */
    private static BookAppointmentActivity openBooking() {
        // Gson builds the member with only id, name and category, which is all the booking screen
        // is given here.
        UserInfo ravi = new com.google.gson.Gson().fromJson("{\"id\":1,\"name\":\"Ravi\",\"category_id\":\"11\"}", UserInfo.class);
        BookAppointmentActivity book = launch(BookAppointmentActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookAppointmentActivity.class).putExtra("data", ravi));
        Spinner city = book.findViewById(R.id.spCity);
        // The cities come from the backend, so the spinner reaching four entries marks the load as
        // done; position 2 in it is Surat.
        waitFor(() -> city.getAdapter().getCount() == 4);
        idleFor(100);
        return book;
    }

    /** Picks the date the picker offers first (tomorrow) and then the time; returns what is sent. */
    private static String pickTomorrowAt(BookAppointmentActivity book, int hour, int minute) {
        book.findViewById(R.id.etDateTime).performClick();
        // Only OK is pressed, so the date the dialog starts on is the one chosen; the tag
        // assertion below checks that this date is tomorrow.
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the dialog's fields, and the OK click then reports them to the screen.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // For example, hour 10 and minute 30 give tomorrow's ISO date, a space and 10:30:00; the
        // screen keeps this value to send in the field's tag.
        String when = LocalDate.now().plusDays(1) + String.format(" %02d:%02d:00", hour, minute);
        assertEquals(when, ((EditText) book.findViewById(R.id.etDateTime)).getTag());
        return when;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(BookAppointmentActivity book, int id, String text) {
        ((EditText) book.findViewById(id)).setText(text);
    }
}
