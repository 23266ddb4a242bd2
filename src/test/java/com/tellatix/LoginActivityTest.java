/*
 * Tests login. A verified user should reach the main screen with id, info and city stored. An
 * unverified user should get an OTP dialog that refuses an empty or wrong code and accepts the
 * code the backend issued. Bad input should be stopped by snackbars, and wrong credentials should
 * show the server's message and errors without storing a user. The local signIn(String, String)
 * fills both fields and taps login, and each test drives the real form through it.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.tellatix.Utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class LoginActivityTest extends AppTestBase {

    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static PreferenceHelper preferences() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void verifiedUserReachesMainAndIsStored() {
        // The token is stored before login so the request carries it, which gives the log check at
        // the end something to look for.
        preferences().putDeviceToken("device-token-of-ravi");
        LoginActivity login = signIn("ravi@app.example", "secret123");
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(1, preferences().getUserID());
        assertEquals("ravi@app.example", preferences().getUserInfo().getEmail());
        assertEquals(1, com.tellatix.Utils.AppConst.selectedCityID);
        // The request's parameters, the device token among them, stay out of the system log.
        assertFalse(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("device-token-of-ravi")));
    }

    @Test
    public void unverifiedUserIsVerifiedWithTheIssuedOtp() {
        LoginActivity login = signIn("amit@app.example", "secret123");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText otp = dialog.findViewById(R.id.etMobileOTP);
        dialog.findViewById(R.id.btnConfirm).performClick();
        // An empty code is refused with a toast before any request is sent.
        assertEquals(login.getString(R.string.msg_valid_enter_mobile_otp), ShadowToast.getTextOfLatestToast());
        String issued = BackendServer.lastOtp("amit@app.example");
        // Choosing between two fixed codes guarantees a code different from the one issued,
        // whatever the backend generated.
        otp.setText(issued.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "Invalid OTP. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // No user is stored while the OTP is still unverified.
        assertEquals(0, preferences().getUserID());

        otp.setText(issued);
        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertEquals(3, preferences().getUserID());
        // The selected city is set only once verification succeeds, here to user 3's city id of 2.
        assertEquals(2, com.tellatix.Utils.AppConst.selectedCityID);
    }

    @Test
    public void invalidInputGivesItsSnackbar() {
        LoginActivity login = signIn("", "secret123");
        waitForSnackbar(login, login.getString(R.string.msg_personal_email));
        ((EditText) login.findViewById(R.id.etEmail)).setText("ravi@app");
        login.findViewById(R.id.btnLogin).performClick();
        waitForSnackbar(login, login.getString(R.string.msg_valid_personal_email));
        ((EditText) login.findViewById(R.id.etEmail)).setText("ravi@app.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText(" 12345 ");
        login.findViewById(R.id.btnLogin).performClick();
        waitForSnackbar(login, login.getString(R.string.msg_valid_password));
    }

    @Test
    public void wrongCredentialsGiveTheServersMessageAndErrors() {
        LoginActivity login = signIn("ravi@app.example", "secret999");
        // The snackbar shows the server's field errors, while the toast carries its message.
        waitForSnackbar(login, "\nThe password is incorrect.");
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preferences().getUserID());
        // No screen was started after the failure.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
