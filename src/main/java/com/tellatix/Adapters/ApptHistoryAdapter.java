package com.tellatix.Adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellatix.BaseActivity;
import com.tellatix.Model.AppointmentInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists the user's appointments: business, category, date and time, and city. Subclasses handle
 * the tap, which opens the appointment's PDF.
 */
public abstract class ApptHistoryAdapter extends RecyclerView.Adapter<ApptHistoryAdapter.ViewHolder> {

    private BaseActivity activity;
    private ArrayList<AppointmentInfo> appointmentInfoArrayList;

    public ApptHistoryAdapter(BaseActivity activity, ArrayList<AppointmentInfo> appointmentInfoArrayList) {
        this.activity = activity;
        this.appointmentInfoArrayList = appointmentInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appt_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppointmentInfo appointmentInfo = appointmentInfoArrayList.get(position);
        holder.tvName.setText(appointmentInfo.getBusinessName());
        holder.tvCategory.setText(appointmentInfo.getCategoryName());
        holder.tvCity.setText(appointmentInfo.getCityName());
        // The booking sends the date and time in the device's zone, so it is shown as it was
        // picked. A missing or unreadable value hides the line.
        try {
            if (!TextUtils.isEmpty(appointmentInfo.getDatetime())) {
                holder.tvDateTime.setVisibility(View.VISIBLE);
                holder.tvDateTime.setText(AppUtils.formatDisplayFullDate(AppConst.DateFormat.fullDateFormat.parse(appointmentInfo.getDatetime())));
            } else {
                holder.tvDateTime.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDateTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return appointmentInfoArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvCategory, tvDateTime, tvCity;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvCity = itemView.findViewById(R.id.tvCity);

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
