/*
 * Shows UserInfo members in item_member rows with a circular avatar, the full name, and city,
 * mobile and email in the second to fourth text slots, while the fifth slot is hidden. A tap on a
 * row passes its adapter position to the abstract onClickItem that the caller implements, and a
 * tap on the avatar opens the image through AppUtils.showImage.
 */
package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.UserInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class BloodGroupAdapter extends RecyclerView.Adapter<BloodGroupAdapter.ViewHolder> {

    private BaseActivity activity;
    /**
     * The caller's list, read by position; the caller must notify the adapter after changing it.
     */
    private ArrayList<UserInfo> memberInfos;

    public BloodGroupAdapter(BaseActivity activity, ArrayList<UserInfo> memberInfos) {
        this.activity = activity;
        this.memberInfos = memberInfos;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserInfo userInfo = memberInfos.get(position);
        // Plain string concatenation, so a null name or surname is shown as the text "null".
        holder.tvName.setText(userInfo.getName() + " " + userInfo.getSurname());
        holder.tvAddress.setText(userInfo.getCityName());
        holder.tvMobile.setText(userInfo.getMobile());
        holder.tvEmail.setText(userInfo.getEmail());
        // The shared layout's fifth field is hidden on every bind because this list has no
        // specialist value.
        holder.tvSpecialist.setVisibility(View.GONE);

        // A null image loads ic_user directly. Otherwise ic_user is the placeholder while the URL
        // loads.
        if (userInfo.getImage() != null) {
            GlideApp.with(activity).load(userInfo.getImage()).placeholder(R.drawable.ic_user).fallback(R.drawable.ic_user).into(holder.ivMember);
        } else {
            GlideApp.with(activity).load(R.drawable.ic_user).into(holder.ivMember);
        }

        // The avatar has its own click listener, so a tap on it opens the image and is not passed
        // on to the row's onClickItem.
        holder.ivMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showImage(activity, userInfo.getImage(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberInfos.size();
    }

    public abstract void onClickItem(int adapterPosition);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivMember;
        private TextView tvName, tvAddress, tvMobile, tvEmail, tvSpecialist;


        public ViewHolder(View itemView) {
            super(itemView);
            ivMember = itemView.findViewById(R.id.ivMember);
            tvName = itemView.findViewById(R.id.tvName);
            // The layout's generic positional ids are mapped here to address, mobile, email and
            // specialist.
            tvAddress = itemView.findViewById(R.id.tvSecond);
            tvMobile = itemView.findViewById(R.id.tvThird);
            tvEmail = itemView.findViewById(R.id.tvFourth);
            tvSpecialist = itemView.findViewById(R.id.tvFifth);
            // Set once per holder. getAdapterPosition is read at tap time, so the index matches
            // the row currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(getAdapterPosition());
                }
            });
        }
    }

}
