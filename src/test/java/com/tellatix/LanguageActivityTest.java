/*
 * Tests switching the app language. change selects a radio button, taps change, and follows the
 * restart through the splash screen to login, whose button text shows the language in use.
 * Choosing the language already active is refused with a snackbar in that language. Switching back
 * to English restores the stored code and the English label.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.tellatix.Utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LanguageActivityTest extends AppTestBase {

    /** Picks the language, taps change and follows the restart from the splash screen to login. */
    private static LoginActivity change(int radioButton) {
        LanguageActivity screen = launch(LanguageActivity.class);
        screen.findViewById(radioButton).performClick();
        screen.findViewById(R.id.btnChangeLanguage).performClick();
        Intent restart = waitForStarted(screen);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The language screen finishes itself when it starts the restart.
        assertTrue(screen.isFinishing());
        SplashActivity splash = launch(SplashActivity.class, restart);
        // The two seconds of idle let the splash screen's timed step run, so waitForStarted sees
        // the intent for login.
        idleFor(2000);
        return launch(LoginActivity.class, waitForStarted(splash));
    }

    @Test
    public void appRestartsInTheChosenLanguage() {
        LoginActivity login = change(R.id.rbGujarati);
        assertEquals("gu", PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getLanguage());
        assertEquals("લૉગિન", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());

        LanguageActivity screen = launch(LanguageActivity.class);
        // The saved choice shows as checked when the screen opens again.
        assertTrue(((RadioButton) screen.findViewById(R.id.rbGujarati)).isChecked());
        screen.findViewById(R.id.btnChangeLanguage).performClick();
        waitForSnackbar(screen, "આ ભાષા પહેલેથી પસંદ કરેલી છે");

        login = change(R.id.rbEnglish);
        assertEquals("en", PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getLanguage());
        assertEquals("Login", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
    }
}
