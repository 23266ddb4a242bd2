/*
 * Follows the terms link from registration to the web page screen and checks that the screen loads
 * the terms HTML.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class WebPageActivityTest extends AppTestBase {

    @Test
    public void termsLinkShowsTheBackendsHtml() {
        RegisterActivity register = launch(RegisterActivity.class);
        register.findViewById(R.id.tvTerms).performClick();
        Intent next = waitForStarted(register);
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a started activity, so the captured Intent is launched here by
        // hand.
        WebPageActivity page = launch(WebPageActivity.class, next);
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // Passing html as the message prints the loaded text when the prefix does not match.
        assertTrue(html, html.startsWith("<h2>Terms and conditions</h2><ol><li>Members keep their details true"));
    }
}
