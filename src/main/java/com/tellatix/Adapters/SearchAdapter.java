/*
 * Shows a list of search results as cards in a RecyclerView, with a layout chosen for each result
 * from its record type: death-note, birthday, user, category or sponsor. onCreateViewHolder
 * inflates one shared item layout, and ViewHolder looks up its views once. onBindViewHolder then
 * shows and hides those views and fills them from the AdsInfo at that position, loading pictures
 * through GlideApp. Taps are passed back through the abstract onClickItem, so the adapter is only
 * usable through a subclass that supplies it.
 */
package com.tellatix.Adapters;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import uk.co.senab.photoview.PhotoView;

public abstract class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Used as the Glide request context, as the source of string and dimension resources, and as
     * the host passed to AppUtils.showImage.
     */
    private BaseActivity activity;
    /**
     * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list, and the caller must notify the adapter after changing it.
     */
    private ArrayList<AdsInfo> adsInfoArrayList;

    public SearchAdapter(BaseActivity activity, ArrayList<AdsInfo> adsInfoArrayList) {
        this.activity = activity;
        this.adsInfoArrayList = adsInfoArrayList;
    }

    /**
     * Receives an adapter position when the info block of a user or category row, the picture of a
     * sponsor row, or any row's tvAction is tapped.
     */
    public abstract void onClickItem(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout params from the XML are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AdsInfo adsInfo = adsInfoArrayList.get(position);
        // Holders are recycled, so these two views and the info block's tap are reset on every
        // bind. A record type that matches no branch below gets only these resets.
        holder.tvUploadBy.setVisibility(View.GONE);
        holder.llInfo.setOnClickListener(null);

        // ivIcon is hidden on every bind, and only the category branch shows it again.
        holder.ivIcon.setVisibility(View.GONE);
        // Record types are compared ignoring case, so "Birthday" and "BIRTHDAY" also take the
        // birthday branch; getRecordType must not return null, as equalsIgnoreCase is called on
        // it.
        if (adsInfo.getRecordType().equalsIgnoreCase("death-note")) {
            holder.tvUploadBy.setVisibility(View.VISIBLE);


            // A death-note row shows the info block with picture, city, date, divider and action
            // text, and hides the sponsor picture.
            holder.ivAds.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);

            holder.ivUser.setVisibility(View.VISIBLE);
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.tvAction.setVisibility(View.VISIBLE);

            // With no image URL the death drawable is loaded directly; otherwise it stays as the
            // placeholder until the URL has loaded.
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

            // Produces the text_upload_by string, a dash, then name, a space, surname and the
            // mobile number in parentheses; with no uploader the line stays hidden.
            if (adsInfo.getUserBy() != null)
                holder.tvUploadBy.setText(activity.getString(R.string.text_upload_by) + "-" + adsInfo.getUserBy().getName() + " " + adsInfo.getUserBy().getSurname() + "(" + adsInfo.getUserBy().getMobile() + ")");
            else
                holder.tvUploadBy.setVisibility(View.GONE);
            holder.tvName.setText(adsInfo.getMessage());
            holder.tvInfo.setText(adsInfo.getCityName());

            // If the date can't be parsed, the trace is printed and tvDate's text is not set
            // during this bind.
            try {
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(adsInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish_rip));

            // A tap on the picture opens the full image through AppUtils.showImage; each record
            // type passes its own third argument (1 here, 2 for birthday, 0 for user).
            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, adsInfo.getImage(), 1);
                }
            });
        } else if (adsInfo.getRecordType().equalsIgnoreCase("birthday")) {

            holder.ivAds.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);

            holder.ivUser.setVisibility(View.VISIBLE);
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.tvAction.setVisibility(View.VISIBLE);

            if (adsInfo.getBirthImage() != null) {
                GlideApp.with(activity)
                        .load(adsInfo.getBirthImage())
                        .placeholder(R.drawable.cake_images)
                        .fallback(R.drawable.cake_images)
                        .into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.cake_images)
                        .into(holder.ivUser);
            }
            // The person's name is followed by two spaces and the text_tbirthday string.
            holder.tvName.setText(adsInfo.getName() + "  " + activity.getString(R.string.text_tbirthday));
            holder.tvInfo.setText(adsInfo.getCityName());

            try {
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(adsInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish));

            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, adsInfo.getImage(), 2);
                }
            });
        } else if (adsInfo.getRecordType().equalsIgnoreCase("user")) {
            holder.ivAds.setVisibility(View.GONE);

            holder.llInfo.setVisibility(View.VISIBLE);
            holder.ivUser.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvUploadBy.setVisibility(View.VISIBLE);
            // User rows drop the divider and the action text and use the other text views for
            // business details.
            holder.viewLine.setVisibility(View.GONE);
            holder.tvAction.setVisibility(View.GONE);

            holder.tvName.setText(adsInfo.getBusiness());
            holder.tvInfo.setText(adsInfo.getBusinessAddress());
            // tvDate holds two lines: the city, then text_owner followed by the owner's name;
            // tvUploadBy likewise holds mobile and email on two lines.
            holder.tvDate.setText(adsInfo.getCityName() + "\n" + activity.getString(R.string.text_owner) + " " + adsInfo.getName());
            holder.tvUploadBy.setText(adsInfo.getMobile() + "\n" + adsInfo.getEmail());

            if (adsInfo.getImage() != null) {
                GlideApp.with(activity)
                        .load(adsInfo.getImage())
                        .placeholder(R.drawable.ic_user)
                        .fallback(R.drawable.ic_user)
                        .into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.ic_user)
                        .into(holder.ivUser);
            }
            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, adsInfo.getImage(), 0);
                }
            });
            // The whole info block of a user row is tappable and reports the bound position.
            holder.llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(position);
                }
            });
        } else if (adsInfo.getRecordType().equalsIgnoreCase("category")) {
            holder.ivAds.setVisibility(View.GONE);

            holder.llInfo.setVisibility(View.VISIBLE);

            // A category row shows only its name and the small ivIcon picture; the user picture
            // and the other text lines are hidden.
            holder.ivUser.setVisibility(View.GONE);
            holder.tvInfo.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            holder.tvAction.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);


            holder.tvName.setText(adsInfo.getName());

            // The bg_gray colour resource serves as the placeholder while a category picture
            // loads, and is loaded on its own when there is no URL.
            if (adsInfo.getImage() != null) {
                GlideApp.with(activity)
                        .load(adsInfo.getImage())
                        .placeholder(R.color.bg_gray)
                        .fallback(R.color.bg_gray)
                        .into(holder.ivIcon);
            } else {
                GlideApp.with(activity)
                        .load(R.color.bg_gray)
                        .into(holder.ivIcon);
            }
            // Category and user rows make the info block clickable. They report the position this
            // row was bound at.
            holder.llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(position);
                }
            });
        } else if (adsInfo.getRecordType().equalsIgnoreCase("sponsor")) {
            // A sponsor row shows just the zoomable picture and hides the whole info block; a tap
            // on the picture reports the bound position.
            holder.ivAds.setVisibility(View.VISIBLE);
            holder.llInfo.setVisibility(View.GONE);

            holder.ivAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(position);
                }
            });

            // asBitmap makes the listener receive a decoded Bitmap; skipMemoryCache(false) keeps
            // Glide's memory cache in use for these pictures.
            GlideApp.with(activity).
                    asBitmap()
                    .skipMemoryCache(false)
                    .listener( new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, so the fallback or
                            // error display still takes place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap mBitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // On Lollipop and later the bitmap is set on ivAds directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                holder.ivAds.setImageBitmap(mBitmap);
                            } else {
                                // Older versions don't clip the card's content, so round the bitmap itself
                                RoundCornersDrawable round = new RoundCornersDrawable(mBitmap, activity.getResources().getDimension(R.dimen._8sdp), 0);
                                // Turning off corner-overlap prevention stops CardView adding
                                // inner padding for its corners, so the rounded bitmap can reach
                                // the card's edges.
                                holder.cardView.setPreventCornerOverlap(false);
                                // setBackground exists only from Jelly Bean on; earlier versions
                                // need setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    holder.ivAds.setBackground(round);
                                else
                                    holder.ivAds.setBackgroundDrawable(round);
                            }
                            // Returning false lets Glide also hand the bitmap to the ivAds target
                            // as usual, after the extra handling above.
                            return false;
                        }
                    })
                    .fallback(R.color.bg_gray)
                    .load(adsInfo.getImage())
                    .into(holder.ivAds);
        }
    }

    @Override
    public int getItemCount() {
        return adsInfoArrayList.size();
    }

    /**
     * An inner, non-static class, so its tap listener can call the adapter's onClickItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PhotoView ivAds;
        private LinearLayout llInfo;
        private ImageView ivUser, ivIcon;
        private TextView tvName, tvInfo, tvDate;
        private TextView tvUploadBy, tvAction;
        private View viewLine;
        private CardView cardView;


        public ViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder and reused for every row this holder is later
            // bound to.
            cardView = (CardView) itemView.findViewById(R.id.cardView);

            ivAds = (PhotoView) itemView.findViewById(R.id.ivAds);
            llInfo = (LinearLayout) itemView.findViewById(R.id.llInfo);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUser);

            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);

            viewLine = itemView.findViewById(R.id.viewLine);
            tvUploadBy = (TextView) itemView.findViewById(R.id.tvUploadBy);
            tvAction = (TextView) itemView.findViewById(R.id.tvAction);
            // This listener is attached once per holder rather than per bind, so it reads the
            // position at tap time; getAdapterPosition gives NO_POSITION (-1) while the holder's
            // item is being removed or awaits a layout pass.
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(getAdapterPosition());
                }
            });
        }
    }
}
