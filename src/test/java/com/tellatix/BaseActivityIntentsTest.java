/*
 * Checks the fallbacks of MainActivity's rate and feedback menu items when no market or mail app
 * can handle their intents. Only the browser registered here resolves the store's web URL, so rate
 * must start that page, and feedback must show a toast saying no mail app is installed.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityIntentsTest extends AppTestBase {

    @Test
    public void withoutMarketOrMailAppRateOpensTheWebPageAndFeedbackSaysSo() {
        signIn(1, 1);
        MainActivity main = launch(MainActivity.class);
        // With activity checking on, starting an intent that nothing resolves fails, as on a
        // device without those apps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.tellatix");
        // Only this exact VIEW intent for the web URL resolves.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        assertEquals("There are no email app installed.", ShadowToast.getTextOfLatestToast());
    }
}
