/*
 * Shows UserInfo records as member cards in item_member rows, the same layout the business list
 * uses, but with a sixth text line for the speciality. The ViewHolder looks its views up once.
 * onBindViewHolder fills them for each position, and a tap on the row reports the position to the
 * subclass's onClickItem. No click is set on the picture here.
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
import com.tellatix.Utils.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<UserInfo> memberInfoArrayList;

    public MemberAdapter(BaseActivity activity, ArrayList<UserInfo> memberInfoArrayList) {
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
            holder.tvName.setText(memberInfo.getName());
            holder.tvSecond.setText(memberInfo.getAddress());
            // The contact line prefers the landline. An empty or null getLanline falls back to the
            // mobile, so a landline of "" and a mobile of "123" shows "123".
            if (TextUtils.isEmpty(memberInfo.getLanline())){
                holder.tvThird.setText(memberInfo.getMobile());
            }else {
                holder.tvThird.setText(memberInfo.getLanline());
            }
            // The fourth line is hidden and tvSix is shown on every bind. Their state therefore
            // never depends on what the recycled holder showed before.
            holder.tvFourth.setVisibility(View.GONE);
            holder.tvFifth.setText(memberInfo.getEmail());
            holder.tvSix.setText(memberInfo.getSpeciality());
            holder.tvSix.setVisibility(View.VISIBLE);
            // The picture comes from getBrocher. When that is null, the user drawable is loaded
            // through Glide, which replaces any request still pending on the recycled view.
            if (memberInfo.getBrocher() != null) {

                GlideApp.with(activity)
                        .load(memberInfo.getBrocher())
                        .placeholder(R.drawable.ic_user)
                        .fallback(R.drawable.ic_user)
                        .into(holder.ivMember);
            } else {
                GlideApp.with(activity)
                        .load(R.drawable.ic_user)
                        .into(holder.ivMember);
            }
    }

    @Override
    public int getItemCount() {
        return memberInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivMember;
        private TextView tvName, tvSecond, tvThird, tvFourth, tvFifth,tvSix;


        public ViewHolder(View itemView) {
            super(itemView);
            ivMember = itemView.findViewById(R.id.ivMember);
            tvName = itemView.findViewById(R.id.tvName);
            tvSecond = itemView.findViewById(R.id.tvSecond);
            tvThird = itemView.findViewById(R.id.tvThird);
            tvFourth = itemView.findViewById(R.id.tvFourth);
            tvFifth = itemView.findViewById(R.id.tvFifth);
            tvSix = itemView.findViewById(R.id.tvSix);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it stays correct after items move.
                    onClickItem(getAdapterPosition());
                }
            });

        }
    }

    public abstract void onClickItem(int position);
}
