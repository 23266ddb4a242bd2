/*
 * Checks the sponsor image that screens load: once it is visible and has a drawable, a tap must
 * open the sponsor's website in an ACTION_VIEW intent, or start nothing when the sponsor has no
 * website. shownAd waits for both conditions, so the tap only ever lands on an image a user could
 * see.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class SponsorAdsTest extends AppTestBase {

    @Test
    public void pageSponsorOfTheCityShowsAndOpensItsWebsite() {
        signIn(1, 1);
        // The page's HTML arrives in the "data" extra; its content plays no part in this test.
        WebPageActivity page = launch(WebPageActivity.class, new Intent().putExtra("data", "<p>About</p>"));
        // The banner runs on the stand-in and stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.adView).getVisibility());
        ImageView ad = shownAd(page);
        ad.performClick();
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://hospital.example", site.getDataString());
    }

    @Test
    public void sponsorWithoutWebsiteOpensNothing() {
        signIn(5, 2);
        NotificationActivity notifications = launch(NotificationActivity.class);
        shownAd(notifications).performClick();
        // The image is shown and tapped, but no activity may start.
        assertNull(shadowOf(notifications).getNextStartedActivity());
    }

    /** The sponsor image, once the backend has answered and Glide has loaded it. */
    private static ImageView shownAd(Activity activity) {
        ImageView ad = activity.findViewById(R.id.ivAd);
        waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
        return ad;
    }
}
