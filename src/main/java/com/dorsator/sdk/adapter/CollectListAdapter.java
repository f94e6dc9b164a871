/*
 * Lists saved addresses from CollectAddressEntity records, each with a name, a detailed
 * description and a distance from the SDK's current location. setData replaces the list and
 * redraws it. Each bind parses the stored latitude and longitude strings and measures the
 * straight-line distance to HUDSDK.getLocation(). Rows carry no click handling.
 */
package com.dorsator.sdk.adapter;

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
import com.dorsator.sdk.entity.CollectAddressEntity;

import java.util.List;

public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.SearchAddressViewHolder> {
    
    private List<CollectAddressEntity> data;
    private Context                    mContext;
    
    /**
     * The context may be null; onCreateViewHolder then takes the parent's context and keeps it for
     * later inflation.
     */
    public CollectListAdapter(Context context) {
        mContext = context;
    }
    
    
    public void setData(List<CollectAddressEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public CollectListAdapter.SearchAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_layout_search_result, parent, false);
        return new SearchAddressViewHolder(view);
        
    }
    
    @Override
    public void onBindViewHolder(@NonNull CollectListAdapter.SearchAddressViewHolder holder, int position) {
        final CollectAddressEntity collectAddressEntity = data.get(position);
        holder.itemSearchTitle.setText(collectAddressEntity.getTable());//地址名称
        holder.itemSearchDesc.setText(collectAddressEntity.getDetailDesc());//详细地址
        // Without a location, the distance view is not written, so it keeps whatever text the
        // layout or an earlier bind of this recycled holder left.
        if (HUDSDK.getLocation() != null) {
            // Both coordinates come from strings, so getLat and getLon must hold parseable
            // numbers. Double.parseDouble throws on null or malformed text, and the bind fails.
            float lineDistance = AMapUtils.calculateLineDistance(
                    new LatLng(HUDSDK.getLocation().getLatLng().latitude,
                            HUDSDK.getLocation().getLatLng().longitude),
                    new LatLng(Double.parseDouble(collectAddressEntity.getLat()),
                            Double.parseDouble(collectAddressEntity.getLon())));
            // The distance is truncated to whole metres before display. Above 1000 m, integer
            // division drops the remainder, so 2999.9 m gives 2999 and then "2km". Exactly 1000 m
            // falls to the else branch and shows "1000m".
            final int juli = (int) lineDistance;// 距离
            if (lineDistance > 1000) {
                holder.itemSearchJuLi.setText(String.valueOf(juli / 1000) + "km");
            } else {
                holder.itemSearchJuLi.setText(String.valueOf(juli) + "m");
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
    
    
    class SearchAddressViewHolder extends RecyclerView.ViewHolder {
        TextView itemSearchTitle; // 标题
        TextView itemSearchJuLi; // 距离
        TextView itemSearchDesc; // 详细地址
        
        public SearchAddressViewHolder(View view) {
            super(view);
            itemSearchTitle = view.findViewById(R.id.item_search_title);
            itemSearchJuLi = view.findViewById(R.id.item_search_juli);
            itemSearchDesc = view.findViewById(R.id.item_search_desc);
        }
    }
}
