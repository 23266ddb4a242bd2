/*
 * Lists NotificationInfo entries in item_notification rows, each with a title, a body, an optional
 * uploader line and an optional date. onBindViewHolder uses getRecordType to decide how to fill
 * the title, body and uploader. For the types that carry an uploader, it decodes the JSON in
 * getData() with Gson into a type-specific model. The date is handled after the switch, the same
 * way for every type. The ViewHolder wires two callbacks, both implemented by a subclass: a row
 * tap goes to onClickItem and a tap on the remove icon goes to onClickDelete.
 */
package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellatix.BaseActivity;
import com.tellatix.Model.BirthDeathWish;
import com.tellatix.Model.DeathInfo;
import com.tellatix.Model.NotificationInfo;
import com.tellatix.Model.ResumeInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

public abstract class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<NotificationInfo> notificationInfoArrayList;

    public NotificationAdapter(BaseActivity activity, ArrayList<NotificationInfo> notificationInfoArrayList) {
        this.activity = activity;
        this.notificationInfoArrayList = notificationInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NotificationInfo notificationInfo = notificationInfoArrayList.get(position);

        // The payload in getData() is parsed according to the record type.
        switch (notificationInfo.getRecordType()){
            // The two wish types share one branch. The notification's own message becomes the
            // title, and the wish text from the decoded payload becomes the body.
            case "birthday-wish":
            case "death-note-wish":
                BirthDeathWish birthDeathWish =new Gson().fromJson(notificationInfo.getData(),BirthDeathWish.class);
                holder.tvTitle.setText(notificationInfo.getMessage());
                holder.tvInfo.setText(birthDeathWish.getMessage());
                // The line is set VISIBLE before the text is built, so a holder hidden by an
                // earlier row shows it again. Any exception while building the text hides the line
                // instead of failing the bind, for example a payload without a user, or empty data
                // that Gson decodes to null.
                try {
                    holder.tvUpdateBy.setVisibility(View.VISIBLE);
                    // The text is the text_upload_by string, a hyphen, the name and surname, then
                    // the mobile in parentheses.
                    holder.tvUpdateBy.setText(activity.getString(R.string.text_upload_by)+"-"+birthDeathWish.getUserBy().getName()+" "+birthDeathWish.getUserBy().getSurname()+"("+birthDeathWish.getUserBy().getMobile()+")");
                }catch (Exception e){
                    holder.tvUpdateBy.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;


            // Death notes and resumes take the title and message from the notification itself.
            // Only the uploader comes from the decoded payload.
            case "death-note":
                DeathInfo deathInfo = new Gson().fromJson(notificationInfo.getData(), DeathInfo.class);
                holder.tvTitle.setText(notificationInfo.getTitle());
                holder.tvInfo.setText(notificationInfo.getMessage());
                try {
                    holder.tvUpdateBy.setVisibility(View.VISIBLE);
                    holder.tvUpdateBy.setText(activity.getString(R.string.text_upload_by)+"-"+deathInfo.getUserBy().getName()+" "+deathInfo.getUserBy().getSurname()+"("+deathInfo.getUserBy().getMobile()+")");
                }catch (Exception e){
                    holder.tvUpdateBy.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;

            case "resume":
                ResumeInfo resumeInfo = new Gson().fromJson(notificationInfo.getData(),ResumeInfo.class);
                holder.tvTitle.setText(notificationInfo.getTitle());
                holder.tvInfo.setText(notificationInfo.getMessage());
                try {
                    holder.tvUpdateBy.setVisibility(View.VISIBLE);
                    holder.tvUpdateBy.setText(activity.getString(R.string.text_upload_by)+"-"+resumeInfo.getUserBy().getName()+" "+resumeInfo.getUserBy().getSurname()+"("+resumeInfo.getUserBy().getMobile()+")");
                }catch (Exception e){
                    holder.tvUpdateBy.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;

            // Any other record type is shown from the notification fields alone. getUploadBy is
            // used as a ready-made string, and the line is hidden when it is empty or null.
            default:
                holder.tvTitle.setText(notificationInfo.getTitle());
                holder.tvInfo.setText(notificationInfo.getMessage());
                try {
                    if (!TextUtils.isEmpty(notificationInfo.getUploadBy())){
                        holder.tvUpdateBy.setVisibility(View.VISIBLE);
                        holder.tvUpdateBy.setText(activity.getString(R.string.text_upload_by)+"-"+notificationInfo.getUploadBy());
                    }else {
                        holder.tvUpdateBy.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    holder.tvUpdateBy.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
        }

        // The date rule applies to every type: an empty value hides the line, otherwise
        // AppUtils.parseDate formats it, and a ParseException also hides it.
        try {
            if (!TextUtils.isEmpty(notificationInfo.getDate())) {
                holder.tvDateTime.setVisibility(View.VISIBLE);
                holder.tvDateTime.setText(AppUtils.parseDate(notificationInfo.getDate()));
            }else {
                holder.tvDateTime.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDateTime.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return notificationInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvInfo, tvUpdateBy, tvDateTime;
        private ImageView ivRemove;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvUpdateBy = itemView.findViewById(R.id.tvUpdateBy);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            ivRemove = itemView.findViewById(R.id.ivRemove);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(getAdapterPosition());
                }
            });

            // The remove icon has its own listener, so a tap on it goes to onClickDelete instead
            // of the row listener above.
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDelete(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Both callbacks receive the position read at tap time. It is RecyclerView.NO_POSITION (-1) if
     * the holder has no position then.
     */
    public abstract void onClickDelete(int position);

    public abstract void onClickItem(int position);
}
