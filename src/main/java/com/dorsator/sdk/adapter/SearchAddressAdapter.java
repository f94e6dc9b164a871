/*
 * Shows map search results (AMap PoiItem objects) in a RecyclerView. Each row shows the title, the
 * snippet and the straight-line distance from the SDK's current location in kilometres. setData
 * swaps in a new list and redraws every row, and clearData empties the held list in place. Row
 * taps go to the registered listener along with the row's current layout position. If the context
 * is null at construction, it is taken from the parent when the first row is created.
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
import com.amap.api.services.core.PoiItem;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.listener.CommonOnItemClickListener;

import java.util.List;

public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.SearchAddressViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so clearData empties the same list object the caller passed
     * to setData.
     */
    private List<PoiItem> data;
    /**
     * Must be set before any row is tapped, because every row's click handler calls it directly.
     */
    private CommonOnItemClickListener listener;

    public SearchAddressAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<PoiItem> data) {
        this.data = data;
        // No diff is computed, so every visible row is rebound after a swap.
        notifyDataSetChanged();
    }

    public void clearData() {
        // Before any setData call there is no list to clear, but observers are still notified so
        // the view shows zero rows.
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    public List<PoiItem> getData() {
        return data;
    }

    public void setOnItemClickListener(CommonOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SearchAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Lets the adapter work when it was constructed with a null context.
        if (mContext == null) mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_search_result, parent, false);
        return new SearchAddressViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull SearchAddressViewHolder holder, int position) {
        // Positions run from 0 to size minus 1, because getItemCount reports exactly the list
        // size.
        PoiItem item = data.get(position);
        holder.itemSearchTitle.setText(item.getTitle());
        holder.itemSearchDesc.setText(item.getSnippet());
        // With no known location the distance is left empty.
        if (HUDSDK.getLocation() != null) {
            // calculateLineDistance returns metres as a float, and the cast truncates to whole
            // metres before formatting. For example, 1234.7 m becomes 1234, then 1.234, then
            // "1.23km".
            int distance = (int) AMapUtils.calculateLineDistance(new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            holder.itemSearchJuLi.setText(String.format("%.2f", (distance / 1000.0)) + "km");
        } else {
            holder.itemSearchJuLi.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class SearchAddressViewHolder extends RecyclerView.ViewHolder {
        TextView itemSearchTitle;
        TextView itemSearchDesc;
        TextView itemSearchJuLi;

        public SearchAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemSearchTitle = itemView.findViewById(R.id.item_search_title);
            itemSearchDesc = itemView.findViewById(R.id.item_search_desc);
            itemSearchJuLi = itemView.findViewById(R.id.item_search_juli);
            // The listener is attached once, when the holder is created. getLayoutPosition is read
            // at tap time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            });
        }


    }
}
