/*
 * Binds a list of AdsInfo records into rows that all share one layout, choosing one of three
 * presentations per record: "death-note" and "birthday" records fill the info panel (llInfo) with
 * a picture, text and a date, and any other record fills the ad panel (rlAds) from its first media
 * URL. Every view whose visibility one branch changes is reset on each bind, because holders are
 * recycled between records. Taps on the ad panel or the action text pass the holder's adapter
 * position to the abstract onClickItem, which the creating screen implements, and a tap on the
 * info picture opens it through AppUtils.showImage. The adapter keeps the caller's list reference
 * and reads it by position, so the caller must notify the adapter after changing that list. The
 * mediaPlayer field is shared with a helper that cycles a text button through play, playing and
 * stop labels.
 */
package com.tellatix.Adapters;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tellatix.BaseActivity;
import com.tellatix.Model.AdsInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;
import com.tellatix.Utils.RoundCornersDrawable;

import java.text.ParseException;
import java.util.ArrayList;

public abstract class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {

    /**
     * Player for the audio toggle. A new one is assigned each time playback starts, and it is set
     * back to null after a stop from the stop label.
     */
    private MediaPlayer mediaPlayer;
    private BaseActivity activity;
    /**
     * Same list object the caller passed in. getItemCount and onBindViewHolder index into it
     * directly, so its size and order define the rows.
     */
    private ArrayList<AdsInfo> adsInfoArrayList;

    public AdsAdapter(BaseActivity activity, ArrayList<AdsInfo> adsInfoArrayList) {
        this.activity = activity;
        this.adsInfoArrayList = adsInfoArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder inflates item_home_ads and carries the views for
        // both the info presentation and the ad presentation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ads, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The final local lets the click listeners created below capture this row's record.
        final AdsInfo adsInfo = adsInfoArrayList.get(position);
        // The spinner and the uploader line start hidden on every bind, so branches that never
        // touch them show nothing left over from a recycled row.
        holder.progressBar.setVisibility(View.GONE);
        holder.tvUploadBy.setVisibility(View.GONE);
        // The comparison ignores case, but getRecordType must not return null or this line throws
        // NullPointerException.
        if (adsInfo.getRecordType().equalsIgnoreCase("death-note")) {
            holder.tvUploadBy.setVisibility(View.VISIBLE);
            holder.rlAds.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);

            // With an image URL, the death drawable is shown as the placeholder while the URL
            // loads. Without one, the drawable itself is loaded.
            if (adsInfo.getImage() != null) {
                GlideApp.with(activity)
                        .load(adsInfo.getImage())
                        .placeholder(R.drawable.death)
                        .fallback(R.drawable.death)
                        .into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.death)
                        .into(holder.ivUser);
            }
            holder.tvName.setText(adsInfo.getMessage());
            holder.tvInfo.setText(adsInfo.getCityName());
            try {
                // If the date fails to parse, tvDate is cleared, so a recycled row shows no old date.
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(adsInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvDate.setText("");
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish_rip));
            // The uploader line reads as the upload label, a hyphen, then name, surname and mobile
            // in parentheses, e.g. "<label>-Name Surname(mobile)".
            if (adsInfo.getUserBy() != null) {
                holder.tvUploadBy.setText(activity.getString(R.string.text_upload_by) + "-" + adsInfo.getUserBy().getName() + " " + adsInfo.getUserBy().getSurname() + "(" + adsInfo.getUserBy().getMobile() + ")");
            } else {
                holder.tvUploadBy.setVisibility(View.GONE);
            }
            // The listener is reattached on every bind so that it opens this record's image URL,
            // which may be null.
            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, adsInfo.getImage(), 1);
                }
            });
        } else if (adsInfo.getRecordType().equalsIgnoreCase("birthday")) {
            holder.rlAds.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);

            if (adsInfo.getBirthImage() != null) {
                GlideApp.with(activity).load(adsInfo.getBirthImage()).placeholder(R.drawable.cake_images).fallback(R.drawable.cake_images).into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.cake_images)
                        .into(holder.ivUser);
            }
            // Padded with a leading space and two spaces between name and surname, e.g. " Name
            // Surname <birthday text>".
            holder.tvName.setText(" " + adsInfo.getName() + "  " + adsInfo.getSurname() + " " + activity.getString(R.string.text_tbirthday));
            holder.tvInfo.setText(adsInfo.getCityName());
            // A parse failure clears the date here too, as in the death-note branch.
            try {
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(adsInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvDate.setText("");
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish));

            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the birthday image URL, which may be null, with a different mode
                    // argument than the death-note branch.
                    AppUtils.showImage(activity, adsInfo.getBirthImage(), 2);
                }
            });
        } else {
            // Any record type other than the two above is treated as an ad: the ad panel is shown
            // and the info panel is hidden.
            holder.rlAds.setVisibility(View.VISIBLE);
            holder.llInfo.setVisibility(View.GONE);

            // The image is shown and both indicators are reset before the switch so a recycled
            // holder does not keep them from a previous ad.
            holder.ivAds.setVisibility(View.VISIBLE);
            holder.ivVideoPlay.setVisibility(View.GONE);
            holder.tvAudioFile.setVisibility(View.GONE);
            // Only the first entry of getImages is examined. A null or empty list gets a plain
            // gray image.
            if (adsInfo.getImages() != null && adsInfo.getImages().size() > 0) {
                // checkMIMEType selects the layout. Case 1 loads the URL as an image with a
                // spinner, case 2 shows only tvAudioFile, case 3 shows a video frame with the play
                // icon, and any other value shows gray.
                switch (AppUtils.checkMIMEType(adsInfo.getImages().get(0))) {
                    case 1:
                        holder.ivAds.setVisibility(View.VISIBLE);
                        // The spinner stays visible until one of the listener callbacks below
                        // hides it, whether the load succeeds or fails.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.ivVideoPlay.setVisibility(View.GONE);
                        holder.tvAudioFile.setVisibility(View.GONE);
                        // asBitmap makes the listener receive a Bitmap, which the pre-Lollipop
                        // path needs to build a RoundCornersDrawable.
                        GlideApp.with(activity)
                                .asBitmap()
                                .skipMemoryCache(false)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        // Returning false lets Glide go on with its own failure
                                        // handling for the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap mBitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        // On API 21 and above the bitmap is set directly. Below
                                        // that, it is drawn as a rounded background with an _8sdp
                                        // radius, and the card's corner-overlap padding is turned
                                        // off.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            holder.ivAds.setImageBitmap(mBitmap);
                                        } else {
                                            RoundCornersDrawable round = new RoundCornersDrawable(mBitmap, activity.getResources().getDimension(R.dimen._8sdp), 0);
                                            holder.cardView.setPreventCornerOverlap(false);
                                            // setBackground exists only from API 16, so older
                                            // devices fall back to setBackgroundDrawable.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                holder.ivAds.setBackground(round);
                                            } else {
                                                holder.ivAds.setBackgroundDrawable(round);
                                            }
                                        }
                                        // Returning false also lets Glide deliver the bitmap to
                                        // ivAds itself, after the code above has run.
                                        return false;
                                    }
                                })
                                .centerCrop()
                                .fallback(R.color.bg_gray)
                                .load(adsInfo.getImages().get(0))
                                .into(holder.ivAds);

                        break;
                    case 2:
                        // ivAds is hidden, so only the tvAudioFile label represents this ad.
                        holder.ivAds.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.ivVideoPlay.setVisibility(View.GONE);
                        holder.tvAudioFile.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.ivAds.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.ivVideoPlay.setVisibility(View.VISIBLE);
                        holder.tvAudioFile.setVisibility(View.GONE);
                        // Throwable is caught, so any failure while extracting the frame is only
                        // printed and the row still shows the play icon.
                        try {
                            AppUtils.retriveVideoFrameFromVideo(adsInfo.getImages().get(0), holder.ivAds);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        break;
                    default:
                        GlideApp.with(activity)
                                .load(R.color.bg_gray)
                                .into(holder.ivAds);
                        break;
                }
            } else {
                GlideApp.with(activity)
                        .load(R.color.bg_gray)
                        .into(holder.ivAds);
            }
        }
    }

    @Override
    public int getItemCount() {
        return adsInfoArrayList.size();
    }

    /**
     * Implemented by the creating screen. The value is getAdapterPosition at tap time, which is
     * RecyclerView.NO_POSITION (-1) if the holder's position is not yet known.
     */
    public abstract void onClickItem(int adapterPosition);

    /**
     * Views are looked up once per holder. The click listeners are set here rather than on bind
     * and read the position only when a tap happens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlAds;
        private ImageView ivAds, ivVideoPlay;
        private CardView cardView;
        private ProgressBar progressBar;

        private TextView tvAudioFile;
        private LinearLayout llInfo;
        private ImageView ivUser;

        private TextView tvName, tvInfo, tvDate, tvAction, tvUploadBy;

        public ViewHolder(View itemView) {
            super(itemView);
            rlAds = itemView.findViewById(R.id.rlAds);
            cardView = itemView.findViewById(R.id.cardView);
            ivAds = itemView.findViewById(R.id.ivAds);
            ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
            llInfo = itemView.findViewById(R.id.llInfo);
            ivUser = itemView.findViewById(R.id.ivUser);
            tvName = itemView.findViewById(R.id.tvName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvUploadBy = itemView.findViewById(R.id.tvUploadBy);
            tvAction = itemView.findViewById(R.id.tvAction);
            tvAudioFile = itemView.findViewById(R.id.tvAudioFile);
            progressBar = itemView.findViewById(R.id.progressBar);

            // Only the ad panel and the action text forward taps to onClickItem. In the info
            // panel, the picture has its own listener set on bind.
            rlAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(getAdapterPosition());
                }
            });
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(getAdapterPosition());
                }
            });
        }
    }

    /**
     * A three-state toggle driven by the button's current text: play creates, prepares and starts
     * a player and dims the button; playing switches the label to stop; stop halts the player and
     * returns to play.
     */
    private void updateAudioUI(final TextView btnAudio, String audioUrl) {
        if (btnAudio.getText().toString().equalsIgnoreCase(activity.getString(R.string.text_play))) {
            btnAudio.setText(activity.getString(R.string.text_playing));
            btnAudio.setAlpha(0.5f);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        btnAudio.setText(activity.getString(R.string.text_stop));
                        btnAudio.setAlpha(1f);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btnAudio.setText(activity.getString(R.string.text_play));
                        btnAudio.setAlpha(1f);
                    }
                });
                mediaPlayer.setDataSource(audioUrl);
                // prepare() blocks the calling thread until the source is ready. Any exception
                // from setting the source through starting is logged with the URL, and the label
                // stays on the playing text.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                Log.e("AdsAdapter", "Could not open file " + audioUrl + " for playback.", e);
            }
        } else if (btnAudio.getText().toString().equalsIgnoreCase(activity.getString(R.string.text_playing))) {
            btnAudio.setText(activity.getString(R.string.text_stop));
            btnAudio.setAlpha(1f);
        } else if (btnAudio.getText().toString().equalsIgnoreCase(activity.getString(R.string.text_stop))) {
            // The null check covers a tap while no player exists. A player that is no longer
            // playing is neither stopped nor cleared.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
            btnAudio.setText(activity.getString(R.string.text_play));
            btnAudio.setAlpha(1f);
        }

    }
}
