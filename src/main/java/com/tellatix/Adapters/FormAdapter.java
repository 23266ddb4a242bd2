package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.FormInfo;
import com.tellatix.R;

import java.util.ArrayList;

/**
 * Lists the downloadable forms by name. Subclasses handle the tap, which downloads the form.
 */
public abstract class FormAdapter extends RecyclerView.Adapter<FormAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<FormInfo> formInfoArrayList;

    public FormAdapter(BaseActivity activity, ArrayList<FormInfo> formInfoArrayList) {
        this.activity = activity;
        this.formInfoArrayList = formInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FormInfo formInfo = formInfoArrayList.get(position);
        holder.tvName.setText(formInfo.getName());
    }

    @Override
    public int getItemCount() {
        return formInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);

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
