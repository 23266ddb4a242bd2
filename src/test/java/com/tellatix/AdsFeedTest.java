/*
 * Drives the ads tab of MainActivity against the backend for a signed-in user of city 1. The rows
 * of the feed are checked for their text, their visibility and the URLs handed to Glide, and their
 * action buttons send wishes whose answers come back as toasts. Taps on rows start
 * AdsDetailActivity, which the test launches from the recorded intent to check the image pages,
 * audio playback through ShadowMediaPlayer and the video player. Every check waits on the main
 * looper because the backend answers on OkHttp threads.
 */
package com.tellatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellatix.Fragments.AdsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZVideoPlayerStandard;

public class AdsFeedTest extends AppTestBase {
    /**
     * Prefix of the files the backend serves; the expected image and audio URLs are built from it.
     */
    private static final String FILES = "http://app.example/files/";

    /**
     * Selects the second tab, finds the AdsFragment among the support fragments and waits until
     * its adapter holds a row, so callers always read a loaded feed; throws when no such fragment
     * exists.
     */
    private static RecyclerView feed(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdsFragment) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                // The feed arrives asynchronously; without this wait the adapter would still be
                // empty.
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no ads tab");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsTheCityAndWishesReachTheBackend() throws Exception {
        // User 2 in city 1: the expected rows below depend on the city stored here.
        signIn(2, 1);
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = feed(main);
        // Ahmedabad, newest first: Ravi's birthday, the audio ad of every city, Meena's death note, the city's ad.
        assertEquals(4, list.getAdapter().getItemCount());
        View birthday = row(list, 0);
        // The expected text keeps the leading and doubled spaces that the row shows, since the
        // match is exact.
        assertEquals(" Ravi  Patel Birthday today", text(birthday, R.id.tvName));
        assertEquals("Ahmedabad", text(birthday, R.id.tvInfo));
        // The audio ad's row shows the audio label and hides the image view.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvAudioFile).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ivAds).getVisibility());
        View death = row(list, 2);
        assertEquals("Uploaded by-Meena Shah(9876500002)", text(death, R.id.tvUploadBy));
        // glideModel waits until Glide's request has completed before reading the URL it was
        // given.
        assertEquals(FILES + "death_bhanubhai.png", glideModel(death.findViewById(R.id.ivUser)));
        assertEquals(FILES + "ad_diwali_1.png", glideModel(row(list, 3).findViewById(R.id.ivAds)));

        birthday.findViewById(R.id.tvAction).performClick();
        // The toast appears only after the backend answers the wish, so it is waited for rather
        // than read at once.
        waitForToast("Your birthday wish has been sent to Ravi Patel.");
        row(list, 2).findViewById(R.id.tvAction).performClick();
        waitForToast("Your condolence has been sent to Meena Shah.");
    }

    @Test
    public void aTapOpensTheSlidesOfImagesAudioAndVideo() throws Exception {
        signIn(2, 1);
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = feed(main);
        // Row 3 is the city's image ad; the shadow records the started slides instead of launching
        // them, so the test launches them from that intent.
        row(list, 3).findViewById(R.id.rlAds).performClick();
        Intent slides = shadowOf(main).getNextStartedActivity();
        assertEquals(AdsDetailActivity.class.getName(), slides.getComponent().getClassName());
        AdsDetailActivity images = launch(AdsDetailActivity.class, slides);
        ViewPager pager = images.findViewById(R.id.pager);
        // The ad's two images become two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(FILES + "ad_diwali_1.png", glideModel(pager.getChildAt(0).findViewById(R.id.photoView)));

        row(list, 1).findViewById(R.id.rlAds).performClick();
        slides = shadowOf(main).getNextStartedActivity();
        String wav = FILES + "ad_bulletin.wav";
        assertEquals(Arrays.asList(wav), slides.getStringArrayListExtra("data"));
        // Registers the wav with a 1000 ms duration and no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of each player created, to read its state after the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TextView audio = launch(AdsDetailActivity.class, slides).findViewById(R.id.btnAudio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        // The stream prepares off the main thread, which the tap leaves at once.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        // Running the looper delivers the prepared callback, after which the button reads Stop.
        idleFor(0);
        assertEquals("Stop", audio.getText().toString());
        audio.performClick();
        assertEquals("Play", audio.getText().toString());
        // A source that can't be opened gives the button back.
        String gone = FILES + "gone.wav";
        // Makes setting this source throw an IOException, so playback fails before it starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new java.io.IOException("unreachable"));
        // Calls gotoSlideActivity directly with a one-item list and reads the intent it starts
        // back from the shadow.
        main.gotoSlideActivity(new ArrayList<>(Arrays.asList(gone)));
        TextView failed = launch(AdsDetailActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.btnAudio);
        failed.performClick();
        assertEquals("Play", failed.getText().toString());

        // No seeded ad is a video: the slides get one as gotoSlideActivity hands it on.
        String mp4 = FILES + "clip.mp4";
        main.gotoSlideActivity(new ArrayList<>(Arrays.asList(mp4)));
        // The slides for an mp4 must show the video player with that URL.
        JZVideoPlayerStandard video = launch(AdsDetailActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.videoPlayer);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(mp4, video.getCurrentUrl());
    }
}
