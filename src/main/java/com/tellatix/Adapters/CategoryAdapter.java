package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.R;
import com.tellatix.Utils.GlideApp;

import java.util.ArrayList;

/**
 * Lists main categories, sub-categories and registered categories as icon and name. Subclasses
 * decide where a tapped row leads.
 */
public abstract class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<CategoryInfo> categoryInfoArrayList;

    public CategoryAdapter(BaseActivity activity, ArrayList<CategoryInfo> categoryInfoArrayList) {
        this.activity = activity;
        this.categoryInfoArrayList = categoryInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryInfo categoryInfo = categoryInfoArrayList.get(position);
        holder.tvName.setText(categoryInfo.getName());
        // A category without an icon shows the gray placeholder, as in the search list.
        if (categoryInfo.getImage() != null) {
            GlideApp.with(activity)
                    .load(categoryInfo.getImage())
                    .placeholder(R.color.bg_gray)
                    .fallback(R.color.bg_gray)
                    .into(holder.ivIcon);
        } else {
            GlideApp.with(activity)
                    .load(R.color.bg_gray)
                    .into(holder.ivIcon);
        }
    }

    @Override
    public int getItemCount() {
        return categoryInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be NO_POSITION (-1) while the row is being removed.
                    onClickItem(getAdapterPosition());
                }
            });
        }
    }

    public abstract void onClickItem(int position);
}
