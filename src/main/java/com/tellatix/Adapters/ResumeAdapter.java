package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.ResumeInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists uploaded resumes: the file name, the uploader and the upload date. Subclasses handle the
 * tap, which downloads the resume.
 */
public abstract class ResumeAdapter extends RecyclerView.Adapter<ResumeAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<ResumeInfo> resumeInfoArrayList;

    public ResumeAdapter(BaseActivity activity, ArrayList<ResumeInfo> resumeInfoArrayList) {
        this.activity = activity;
        this.resumeInfoArrayList = resumeInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resume, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ResumeInfo resumeInfo = resumeInfoArrayList.get(position);
        holder.tvName.setText(resumeInfo.getName());

        // The uploader line reads as in the notification list; without an uploader it is hidden.
        if (resumeInfo.getUserBy() != null) {
            holder.tvUploadBy.setVisibility(View.VISIBLE);
            holder.tvUploadBy.setText(activity.getString(R.string.text_upload_by) + "-" + resumeInfo.getUserBy().getName() + " " + resumeInfo.getUserBy().getSurname() + "(" + resumeInfo.getUserBy().getMobile() + ")");
        } else {
            holder.tvUploadBy.setVisibility(View.GONE);
        }

        // A missing or unreadable date hides the date line.
        try {
            if (!TextUtils.isEmpty(resumeInfo.getUpdatedAt())) {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(AppUtils.parseDisplayFullDate(resumeInfo.getUpdatedAt()));
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resumeInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvUploadBy, tvDate;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvUploadBy = itemView.findViewById(R.id.tvUploadBy);
            tvDate = itemView.findViewById(R.id.tvDate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(getAdapterPosition());
                }
            });
        }
    }

    public abstract void onClickItem(int position);
}
