/*
 * Opens the third tab of MainActivity and finds the BirthDeathFragment's view. The test checks
 * that the birthday and death cards load the backend's images through Glide, and that taps on the
 * cards start BirthWishActivity and DeathRIPActivity, read back from the shadow's recorded
 * intents.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tellatix.Fragments.BirthDeathFragment;

import org.junit.Test;

import java.util.Arrays;

public class BirthDeathFragmentTest extends AppTestBase {

    @Test
    public void theBackendImagesShowAndTapsOpenWishesAndNotes() throws Exception {
        signIn(2, 1);
        MainActivity main = launch(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Stays null when no BirthDeathFragment is attached, and the first lookup below then
        // throws.
        View tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BirthDeathFragment) {
                tab = fragment.getView();
            }
        }
        String files = "http://app.example/files/";
        // The birthday image may be either of the two backend cards, so membership in the pair is
        // checked rather than equality.
        assertTrue(Arrays.asList(files + "birthday_card_1.png", files + "birthday_card_2.png")
                .contains(glideModel(tab.findViewById(R.id.ivBirth))));
        assertEquals(files + "death_card_1.png", glideModel(tab.findViewById(R.id.ivDeath)));

        tab.findViewById(R.id.cardBirth).performClick();
        assertEquals(BirthWishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.cardDeath).performClick();
        assertEquals(DeathRIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
