/*
 * Shows a list of AMap POI search results, each row with the title, snippet and straight-line
 * distance from the SDK's current location. Callers hand in a list with setPoiItems, which redraws
 * every row. Each bind reads that row's POI and measures the distance against HUDSDK.getLocation()
 * at that moment, so distances change only when rows are rebound. Row taps go to an
 * AdapterView.OnItemClickListener. The holder reads that field on each click, so the listener can
 * be set before or after the list.
 */
package com.dorsator.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;

import java.util.List;
import java.util.Locale;

/**
 * 搜索到的地址
 */
public class AddressAdapter extends RecyclerView.Adapter {
    
    private List<PoiItem>                    mPoiItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    
    /**
     * The list is stored as given, not copied, so later changes to it show only after another
     * notify call.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        mPoiItems = poiItems;
        notifyDataSetChanged();
    }
    
    public List<PoiItem> getPoiItems() {
        return mPoiItems;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hud_choose_location_item,
            parent, false);
        return new AddressHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressHolder addressHolder = (AddressHolder)holder;
        PoiItem poiItem = mPoiItems.get(position);
        addressHolder.name.setText(poiItem.getTitle());
        addressHolder.address.setText(poiItem.getSnippet());
        if (HUDSDK.getLocation() != null) {
            LatLng poiLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(),
                poiItem.getLatLonPoint().getLongitude());
            double distance = AMapUtils.calculateLineDistance(HUDSDK.getLocation()
                    .getLatLng(),
                poiLatLng); //平面距离
            // calculateLineDistance returns metres, so 1234.5 m becomes "1.23km". The default
            // locale can change the decimal separator, for example to a comma.
            addressHolder.distance.setText(String.format(Locale.getDefault(), "%.2f", distance / 1000d) + "km");
        } else {
            // With no known location, the row shows the literal text null in place of a distance.
            addressHolder.distance.setText("null");
        }
    }
    
    @Override
    public int getItemCount() {
        return mPoiItems == null ? 0 : mPoiItems.size();
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    
    private class AddressHolder extends RecyclerView.ViewHolder {
        TextView distance;
        TextView name;
        TextView address;
        
        AddressHolder(View v) {
            super(v);
            distance = v.findViewById(R.id.item_search_juli);
            name = v.findViewById(R.id.item_search_title);
            address = v.findViewById(R.id.item_search_desc);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // No AdapterView exists here, so parent is passed as null. The id argument
                        // carries the clicked view's id rather than a row id, and the position can
                        // be RecyclerView.NO_POSITION while the list is changing.
                        mOnItemClickListener.onItemClick(null, v,
                            getAdapterPosition(), v.getId());
                    }
                }
            });
        }
    }
}
