/*
 * Lists voice search results in a RecyclerView, each row showing the title, the snippet and the
 * distance from the SDK's current location, and forwards row taps to a listener. setData swaps the
 * list and redraws all rows. onBindViewHolder shows whole kilometres above 1000 m and whole metres
 * otherwise. If the context is null at construction, it is taken from the parent on the first view
 * creation.
 */
package com.dorsator.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.VoiceSearchEntity;
import com.dorsator.sdk.listener.CommonOnItemClickListener;

import java.util.List;

public class VoiceSearchAdapter extends RecyclerView.Adapter<VoiceSearchAdapter.SearchAddressViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; setData only swaps the reference.
     */
    private List<VoiceSearchEntity> data;
    /**
     * Must be set before any row is tapped, because each row's click handler calls it directly.
     */
    private CommonOnItemClickListener listener;

    public VoiceSearchAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<VoiceSearchEntity> data) {
        this.data = data;
        // Every visible row is rebound, since no per-item change is reported.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CommonOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SearchAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for when the adapter was constructed with a null context.
        if (mContext == null) mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_voice_search_result, parent, false);
        return new SearchAddressViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull SearchAddressViewHolder holder, int position) {
        // Positions stay within range because getItemCount returns the list size.
        VoiceSearchEntity entity = data.get(position);
        holder.itemSearchTitle.setText(entity.getTitle());
        holder.itemSearchDesc.setText(entity.getSnippet());
        // With no known location the distance is left empty.
        if (HUDSDK.getLocation() != null) {
            // The entity's coordinates are passed to LatLng directly, without string parsing, and
            // the result is in metres.
            float lineDistance = AMapUtils.calculateLineDistance(new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), new LatLng(entity.getLat(), entity.getLon()));
            int distance = (int) lineDistance;
            // Above 1000 m the kilometres are truncated, so 1999.9 m gives 1999, then "1km".
            // Otherwise the text is metres, so 850.6 m gives "850m".
            if (lineDistance > 1000) {
                holder.itemSearchJuLi.setText(((distance / 1000) + "km"));
            } else {
                holder.itemSearchJuLi.setText((distance + "m"));
            }
        } else {
            holder.itemSearchJuLi.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return data == null ? 0 : data.size();
    }

    class SearchAddressViewHolder extends RecyclerView.ViewHolder {
        TextView itemSearchTitle;
        TextView itemSearchJuLi;
        TextView itemSearchDesc;

        public SearchAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemSearchTitle = itemView.findViewById(R.id.item_search_title);
            itemSearchJuLi = itemView.findViewById(R.id.item_search_juli);
            itemSearchDesc = itemView.findViewById(R.id.item_search_desc);
            // The listener is attached once per holder. getLayoutPosition is read when the tap
            // happens, so a recycled holder reports the row it currently displays.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            });
        }


    }
}
