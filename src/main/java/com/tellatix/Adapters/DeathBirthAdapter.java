/*
 * Lists either birthday or death-note records in one layout, item_death_birth, and isBirth decides
 * which list is read. The constructor that takes UserInfo records forces birth mode; the other
 * takes DeathInfo records and an explicit flag. onBindViewHolder and getItemCount both branch on
 * isBirth, so the count and the bound records come from the same list. Birth rows show the name,
 * city, date and a wish action. Death rows show the message, city, date, an uploader line and a
 * condolence action. Only taps on the action text reach the subclass, through onClickItem.
 */
package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.DeathInfo;
import com.tellatix.Model.UserInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;

import java.text.ParseException;
import java.util.ArrayList;

public abstract class DeathBirthAdapter extends RecyclerView.Adapter<DeathBirthAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<DeathInfo> deathInfoArrayList;
    /**
     * Only the UserInfo constructor fills this list, and only the other constructor fills
     * deathInfoArrayList. Whichever list is not used stays null.
     */
    private ArrayList<UserInfo> UserInfoList;
    private Boolean isBirth;

    public DeathBirthAdapter(BaseActivity activity, ArrayList<DeathInfo> deathInfoArrayList, Boolean isBirth) {
        this.activity = activity;
        this.deathInfoArrayList = deathInfoArrayList;
        this.isBirth = isBirth;
    }

    public DeathBirthAdapter(BaseActivity activity, ArrayList<UserInfo> UserInfoList) {
        this.activity = activity;
        this.UserInfoList = UserInfoList;
        this.isBirth = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_death_birth, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (isBirth) {
            final UserInfo userInfo = UserInfoList.get(position);

            // A null birthdayImage shows the cake drawable. Otherwise the cake is the placeholder
            // while the URL loads.
            if (userInfo.getBirthdayImage() != null) {
                GlideApp.with(activity)
                        .load(userInfo.getBirthdayImage())
                        .placeholder(R.drawable.cake_images)
                        .fallback(R.drawable.cake_images)
                        .into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.cake_images)
                        .into(holder.ivUser);
            }

            holder.tvName.setText(userInfo.getName() + " " + userInfo.getSurname());
            holder.tvInfo.setText(userInfo.getCityName());
            try {
                // If updatedAt cannot be parsed, the stack trace is printed, the date is cleared
                // and the remaining fields are still bound.
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(userInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvDate.setText("");
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish));

            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, userInfo.getBirthdayImage(), 2);
                }
            });

        } else {

            // This line is made visible first because the holder may come from a row where it was
            // hidden. It is hidden again below when the record has no user.
            holder.tvUploadBy.setVisibility(View.VISIBLE);

            final DeathInfo deathInfo = deathInfoArrayList.get(position);

            if (deathInfo.getImage() != null) {
                GlideApp.with(activity)
                        .load(deathInfo.getImage())
                        .placeholder(R.drawable.death)
                        .fallback(R.drawable.death)
                        .into(holder.ivUser);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.death)
                        .into(holder.ivUser);
            }
            holder.tvName.setText(deathInfo.getMessage());
            holder.tvInfo.setText(deathInfo.getCityName());
            try {
                // An unparseable updatedAt is handled the same way as in the birth branch: the
                // trace is printed and the date is left blank.
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(deathInfo.getUpdatedAt()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvDate.setText("");
            }
            holder.tvAction.setText(activity.getString(R.string.text_wish_rip));


            if (deathInfo.getUser() != null) {
                // The uploader line is the text_upload_by string, a hyphen, the name, a space, the
                // surname, then the mobile in parentheses. With a label "By", name "A", surname
                // "B" and mobile "5", it reads "By-A B(5)".
                holder.tvUploadBy.setText(activity.getString(R.string.text_upload_by) + "-" + deathInfo.getUser().getName() + " " + deathInfo.getUser().getSurname() + "(" + deathInfo.getUser().getMobile() + ")");
            } else {
                holder.tvUploadBy.setVisibility(View.GONE);
            }




            // The listener is set on every bind so it opens this row's image rather than one
            // captured from the holder's previous record.
            holder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImage(activity, deathInfo.getImage(), 1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // This must mirror the branch in onBindViewHolder. Counting one list while binding the
        // other would index a list of a different size.
        if (isBirth) {
            return UserInfoList.size();
        } else {
            return deathInfoArrayList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private TextView tvName, tvInfo, tvDate, tvUploadBy, tvAction;


        public ViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.ivUser);
            tvName = itemView.findViewById(R.id.tvName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvUploadBy = itemView.findViewById(R.id.tvUploadBy);
            tvAction = itemView.findViewById(R.id.tvAction);

            // Only the action text is wired to onClickItem. The rest of the row has no listener
            // from this holder, and the image gets its own listener at bind time.
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the text is tapped. It is RecyclerView.NO_POSITION
                    // (-1) if the holder has no position at that moment.
                    onClickItem(getAdapterPosition());
                }
            });


        }
    }

    public abstract void onClickItem(int position);
}
