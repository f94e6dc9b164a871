/*
 * Binds trip records to rows that show start time, places, distance, duration, average speed and
 * maximum speed, and forwards three kinds of taps to the hosting screen. The delete and navigate
 * buttons report the position captured when the row was bound. A tap on the whole row reads the
 * holder's current adapter position instead. The list is held by reference, so the owner changes
 * it and then calls setData to redraw.
 */
package com.dorsator.sdk.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.utils.DateUtils;

import java.util.List;

public class MoreHistoryAdapter extends RecyclerView.Adapter<MoreHistoryAdapter.TripHistoryViewHolder> {

    /**
     * The list passed to setData, not a copy; a null list counts as empty in getItemCount.
     */
    private List<PathRecord> data;
    private Context mContext;


    /**
     * Must be set before any navigate button is tapped, because the click handler calls it without
     * a check.
     */
    public void setNaviClickListener(NaviClickListener naviClickListener) {
        this.naviClickListener = naviClickListener;
    }

    private NaviClickListener naviClickListener;

    public interface NaviClickListener {
        void onNavi(View view, int position);


    }

    /**
     * Must be set before any delete button is tapped, because the click handler calls it without a
     * check.
     */
    public void setItemOnClickListener(CommonItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    private CommonItemOnClickListener itemOnClickListener;

    interface CommonItemOnClickListener {
        void onItemClick(View view, int position);
    }

    public MoreHistoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PathRecord> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with a null context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new TripHistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout_trip_history, parent, false));
    }

    @Override
    public void onBindViewHolder(TripHistoryViewHolder holder, final int position) {
        PathRecord bean = data.get(position);
        holder.tvStartTime.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", bean.getStartTime()));
        holder.tvStart.setText(bean.getStartDesc());
        holder.tvEnd.setText(bean.getEndDesc());
        holder.tvDistance.setText(bean.getmDistance());
        holder.tvNaviTime.setText(DateUtils.getTimeMin(bean.getStartTime(), bean.getEndTime()));
        // The text returned by DateUtils is parsed as a number to serve as the divisor below.
        double time = Double.parseDouble(DateUtils.getTimeMin(bean.getEndTime(), bean.getStartTime()));
        double distance = Double.valueOf(bean.getmDistance());
        // Scales distance per unit of time by 60: a distance of 30 over a time of 45 gives 30 / 45
        // * 60 = 40. If time parses to 0, the double division gives Infinity or NaN, which the int
        // cast turns into Integer.MAX_VALUE or 0.
        double speed = distance / time * 60;
        // The cast drops the fraction, so 40.9 shows as 40.
        holder.tvAveragespeed.setText(String.valueOf((int) speed));
        holder.tvMaxSpeed.setText(String.valueOf(bean.getMaxSpeed()));
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time and stays current only because the owner calls
                // setData after each change, which rebinds the rows.
                itemOnClickListener.onItemClick(v, position);
            }
        });

        holder.tvNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same bind-time position as the delete button.
                naviClickListener.onNavi(v, position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class TripHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStartTime;
        private TextView tvDelete;
        private TextView tvStart;
        private TextView tvEnd;
        private TextView tvDistance;
        private TextView tvNaviTime;
        private TextView tvAveragespeed;
        private TextView tvMaxSpeed;
        private TextView tvNavi;
        private TextView fileName;


        TripHistoryViewHolder(View itemView) {
            super(itemView);
            tvStartTime = itemView.findViewById(R.id.item_trip_history_tv_navi_start_time);
            tvDelete = itemView.findViewById(R.id.item_trip_history_tv_clear);
            tvStart = itemView.findViewById(R.id.item_trip_history_tv_start);
            tvEnd = itemView.findViewById(R.id.item_trip_history_tv_end);
            tvDistance = itemView.findViewById(R.id.item_trip_history_tv_mileage);
            tvNaviTime = itemView.findViewById(R.id.item_trip_history_tv_time);
            tvAveragespeed = itemView.findViewById(R.id.item_trip_history_tv_average_speed);
            tvMaxSpeed = itemView.findViewById(R.id.item_trip_history_tv_max_speed);
            tvNavi = itemView.findViewById(R.id.item_trip_history_tv_navi);
            fileName = itemView.findViewById(R.id.file_name_text);

            // Row taps reach the AdapterView-style listener with a null parent and the row view's
            // id in the id argument.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no adapter position (being changed) takes no tap.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(null, v, TripHistoryViewHolder.this.getAdapterPosition(), v.getId());
                    }
                }
            });

        }

    }
}
