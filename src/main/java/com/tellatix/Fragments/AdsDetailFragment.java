/*
 * Shows one media URL passed in by newInstance and tears down any playback when the page loses
 * focus. onCreateView looks up the views, and onActivityCreated reads the URL from the arguments
 * and draws the matching view; setUserVisibleHint and notifyFragment draw again later. Audio
 * playback lives in a single MediaPlayer field, and the text on btnAudio serves as its state:
 * play, playing (preparing or buffering) and stop. onPause and a hint of being hidden release both
 * the JZ players and the MediaPlayer and put the button back to play.
 */
package com.tellatix.Fragments;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.tellatix.R;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages one media location, kept in mediaUrl, as an image, an audio button or a video player.
 * AppUtils.checkMIMEType picks which.
 */
public class AdsDetailFragment extends BaseFragment {


    /**
     * Tag for the log entry written when audio playback can't be opened.
     */
    private static final String TAG = AdsDetailFragment.class.getName();
    private View view;
    private PhotoView imageStatus;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private ProgressBar progressBar;
    private Button btnAudio;
    private String mediaUrl;

    MediaController mediaController;
    MediaPlayer mediaPlayer;

    /**
     * Stores the URL under the key "adsInfo", which onActivityCreated reads back, and the position
     * under "position".
     */
    public static AdsDetailFragment newInstance(int position, String mediaUrl) {
        AdsDetailFragment fragment = new AdsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("adsInfo", mediaUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields here; onActivityCreated runs after this, so updateUI always
        // finds them set.
        view = inflater.inflate(R.layout.fragment_ads_detail, container, false);
        btnAudio = (Button) view.findViewById(R.id.btnAudio);
        imageStatus = (PhotoView) view.findViewById(R.id.photoView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        jzVideoPlayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.videoPlayer);
        return view;
    }

    /**
     * releaseAllVideos is static and stops every JZ player, not only this page's. Audio is stopped
     * and released as well, also a player that has finished, failed or is still preparing, and
     * the button goes back to play.
     */
    @Override
    public void onPause() {
        try {
            JZVideoPlayer.releaseAllVideos();

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                progressBar.setVisibility(View.GONE);
                btnAudio.setText(getString(R.string.text_play));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onPause sits outside the try, so it runs even when releasing a player throws.
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives an empty string, in which case nothing is drawn and the views
            // keep their layout defaults.
            mediaUrl = getArguments().getString("adsInfo", "");
            if (!TextUtils.isEmpty(mediaUrl))
                updateUI(true);
        }
        // The listener is set whether or not there were arguments.
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAudioUI();
            }
        });
    }

    private void updateAudioUI() {
        // Only a tap on play starts loading; the label switches to playing and the progress bar
        // shows until onPrepared fires.
        if (btnAudio.getText().toString().equalsIgnoreCase(getString(R.string.text_play))) {
            btnAudio.setText(getString(R.string.text_playing));
            progressBar.setVisibility(View.VISIBLE);
            try {
                // Only one MediaPlayer is kept. Any earlier one is released before a new one is
                // made.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setVisibility(View.GONE);
                        // Once prepared, the label turns to stop and playback starts.
                        btnAudio.setText(getString(R.string.text_stop));
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        progressBar.setVisibility(View.GONE);
                        btnAudio.setText(getString(R.string.text_play));
                        // Also reached after a playback error, as no error listener is set.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });
                // setOnInfoListener exists from Cupcake on, so this check is true on every device
                // able to run the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    // Show the progress bar while the stream is buffering
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    btnAudio.setText(getString(R.string.text_playing));
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    btnAudio.setText(getString(R.string.text_stop));
                                    progressBar.setVisibility(View.GONE);
                                    break;
                            }
                            return false;
                        }
                    });
                }
                // setDataSource and prepareAsync can throw for an unusable URL or state; the catch
                // below restores the play label and hides the progress bar.
                mediaPlayer.setDataSource(mediaUrl);
                // Prepared off the main thread; onPrepared starts playback.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "Could not open file " + mediaUrl + " for playback.", e);
                progressBar.setVisibility(View.GONE);
                btnAudio.setText(getString(R.string.text_play));
            }
        } else if (!btnAudio.getText().toString().equalsIgnoreCase(getString(R.string.text_playing))) {
            if (btnAudio.getText().toString().equalsIgnoreCase(getString(R.string.text_stop))) {
                progressBar.setVisibility(View.GONE);
                // The player is stopped and released only when isPlaying reports true; the label
                // returns to play in either case.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                btnAudio.setText(getString(R.string.text_play));
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the fragment is added and its view is attached and shown, so
        // hints that arrive before then are ignored and onActivityCreated draws the first time.
        if (isVisible()) {
            if (!isVisibleToUser) {
                try {
                    // Losing the user's focus tears down playback the same way onPause does.
                    JZVideoPlayer.releaseAllVideos();

                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        progressBar.setVisibility(View.GONE);
                        btnAudio.setText(getString(R.string.text_play));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Becoming visible redraws with reloadImage false, which keeps a loaded image but
            // re-applies the audio and video layouts.
            if (isVisibleToUser)
                updateUI(false);
        }

    }

    @Override
    public void notifyFragment(boolean isChange) {
        // Forces a full redraw, including reloading the image.
        updateUI(true);
    }

    /**
     * reloadImage only gates the image branch. Codes 1, 2 and 3 show the image, the audio button and
     * the video player. Any other code hides all three.
     */
    private void updateUI(Boolean reloadImage) {
        // For example, a URL that checkMIMEType rates 3 shows only the video player, and a 2 shows
        // only the audio button.
        switch (AppUtils.checkMIMEType(mediaUrl)) {
            case 1: {

                if (reloadImage) {
                    imageStatus.setVisibility(View.VISIBLE);
                    btnAudio.setVisibility(View.GONE);
                    jzVideoPlayerStandard.setVisibility(View.GONE);
                    // An empty URL shows the plain light_gray colour instead of loading anything.
                    if (!TextUtils.isEmpty(mediaUrl))
                        GlideApp.with(baseActivity)
                                .load(mediaUrl)
                                .placeholder(R.color.bg_gray)
                                .into(imageStatus);
                    else
                        GlideApp.with(baseActivity)
                                .load(R.color.light_gray)
                                .into(imageStatus);
                }
                break;
            }
            case 2: {
                imageStatus.setVisibility(View.GONE);
                btnAudio.setVisibility(View.VISIBLE);
                jzVideoPlayerStandard.setVisibility(View.GONE);
                break;
            }
            case 3: {
                imageStatus.setVisibility(View.GONE);
                btnAudio.setVisibility(View.GONE);
                jzVideoPlayerStandard.setVisibility(View.VISIBLE);

                try {
                    // Any Throwable from grabbing a frame for the thumbnail is caught, so the
                    // player is still set up without one.
                    AppUtils.retriveVideoFrameFromVideo(mediaUrl, jzVideoPlayerStandard.thumbImageView);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                jzVideoPlayerStandard.setUp(mediaUrl, 0, "");
                break;
            }
            default: {
                imageStatus.setVisibility(View.GONE);
                btnAudio.setVisibility(View.GONE);
                jzVideoPlayerStandard.setVisibility(View.GONE);
            }
        }
    }


}
