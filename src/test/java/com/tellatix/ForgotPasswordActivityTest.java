/*
 * Tests the password-reset screen reached from login. An unknown email should get the backend's
 * not-found message and keep the screen open with the email still filled in. A known email should
 * get the sent message, close the screen and leave a reset recorded in the backend. Empty and
 * malformed emails are stopped by snackbars. request fills the field and taps the button, then
 * returns the screen so calls can be chained.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class ForgotPasswordActivityTest extends AppTestBase {

    private static ForgotPasswordActivity request(ForgotPasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.btnForgotPassword).performClick();
        return screen;
    }

    @Test
    public void knownAndUnknownEmailGetTheBackendsAnswer() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity screen = launch(ForgotPasswordActivity.class, waitForStarted(login));

        request(screen, "nobody@app.example");
        // The toast text comes from the backend, so the test polls until it matches.
        waitFor(() -> "We can't find a user with that email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("nobody@app.example", ((EditText) screen.findViewById(R.id.etEmail)).getText().toString());

        request(screen, "meena@app.example");
        waitFor(() -> "A password reset link has been sent to meena@app.example.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // lastReset reads the backend's own record, so this shows the request actually reached the
        // backend and did more than raise a toast.
        assertNotNull(BackendServer.lastReset("meena@app.example"));
    }

    @Test
    public void emptyOrMalformedEmailGivesItsSnackbar() {
        ForgotPasswordActivity screen = request(launch(ForgotPasswordActivity.class), "");
        waitForSnackbar(screen, screen.getString(R.string.msg_personal_email));
        // An address with no at sign is malformed, so the snackbar is the validity one rather than
        // the one for an empty email.
        request(screen, "meena.app.example");
        waitForSnackbar(screen, screen.getString(R.string.msg_valid_personal_email));
    }
}
