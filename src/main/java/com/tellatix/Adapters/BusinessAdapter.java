/*
 * Shows UserInfo records as business cards in a RecyclerView, one item_member row each.
 * onCreateViewHolder inflates a row and the ViewHolder looks its views up once. onBindViewHolder
 * then fills them from the record at that position and hides the mobile and email lines when they
 * are empty. The list from the constructor is kept by reference and read on every bind and count.
 * Subclasses supply onClickItem, which receives the position of the tapped row.
 */
package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public abstract class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<UserInfo> memberInfoArrayList;

    public BusinessAdapter(BaseActivity activity, ArrayList<UserInfo> memberInfoArrayList) {
        this.activity = activity;
        this.memberInfoArrayList = memberInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserInfo memberInfo = memberInfoArrayList.get(position);
        holder.tvName.setText(memberInfo.getBusiness());
        holder.tvSecond.setText(memberInfo.getBusinessAddress());
        // The owner line joins the text_owner string, a space and the person's name. With a label
        // of "Owner" and a name of "A", it reads "Owner A".
        holder.tvThird.setText(activity.getString(R.string.text_owner) + " " + memberInfo.getName());
        holder.tvFourth.setText(memberInfo.getMobile());
        holder.tvFifth.setText(memberInfo.getEmail());

        // Both branches set the visibility because holders are recycled. Without the VISIBLE
        // branch, a line hidden for an earlier record would stay GONE for a record that has a
        // value.
        if (TextUtils.isEmpty(memberInfo.getMobile())) {
            holder.tvFourth.setVisibility(View.GONE);
        } else {
            holder.tvFourth.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(memberInfo.getEmail())) {
            holder.tvFifth.setVisibility(View.GONE);
        } else {
            holder.tvFifth.setVisibility(View.VISIBLE);
        }

        if (memberInfo.getImage() != null) {
            GlideApp.with(activity)
                    .load(memberInfo.getImage())
                    .placeholder(R.drawable.ic_user)
                    .fallback(R.drawable.ic_user)
                    .into(holder.ivMember);
        } else {
            // The drawable is loaded through Glide rather than set directly. This replaces any
            // request still attached to this recycled image view, so an earlier row's photo does
            // not finish loading over it.
            GlideApp.with(activity)
                    .load(R.drawable.ic_user)
                    .into(holder.ivMember);
        }

        // The listener is set again on every bind so that it captures this row's memberInfo, not
        // the record the holder showed before.
        holder.ivMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showImage(activity, memberInfo.getImage(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivMember;
        private TextView tvName, tvSecond, tvThird, tvFourth, tvFifth;


        public ViewHolder(View itemView) {
            super(itemView);
            ivMember = itemView.findViewById(R.id.ivMember);
            tvName = itemView.findViewById(R.id.tvName);
            tvSecond = itemView.findViewById(R.id.tvSecond);
            tvThird = itemView.findViewById(R.id.tvThird);
            tvFourth = itemView.findViewById(R.id.tvFourth);
            tvFifth = itemView.findViewById(R.id.tvFifth);


            // A row tap goes to onClickItem, where the business list contacts the admin.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it follows inserts and removals
                    // made since the bind. It is RecyclerView.NO_POSITION (-1) while the holder
                    // has no position, and that value is passed on unchanged.
                    onClickItem(getAdapterPosition());
                }
            });

        }
    }

    public abstract void onClickItem(int position);
}
