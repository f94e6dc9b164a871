/*
 * Shows saved search history entries in a RecyclerView, followed by one footer row. getItemCount
 * adds a row when the list is non-empty, and getItemViewType marks any position past the last
 * entry as the footer. onCreateViewHolder inflates either the result-row layout or the footer
 * layout from that type. onBindViewHolder fills only entry rows: title, description, and the
 * distance from the SDK's current location to the entry's coordinates, which are stored as
 * strings. The footer has nothing bound to it.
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
import com.dorsator.sdk.entity.SearchHistrotyEntity;

import java.util.List;

public class SearchHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType also returns 0, but only when data is null, and then getItemCount is 0, so
     * no row ever asks for that type.
     */
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_BOTTOM = 2;

    private Context mContext;
    private List<SearchHistrotyEntity> data;

    public SearchHistoryListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<SearchHistrotyEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for when the adapter was constructed with a null context.
        if (mContext == null) mContext = parent.getContext();
        // Any type other than VIEW_TYPE_ITEM gets the footer layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_search_result, parent, false);
            return new SearchAddressViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_search_result_bottom, parent, false);
            return new SearchBottomHolder(view);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer position equals data.size(), so it is skipped here before data.get could read
        // past the end of the list.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            SearchAddressViewHolder itemHolder = (SearchAddressViewHolder) holder;
            SearchHistrotyEntity entity = data.get(position);
            itemHolder.itemSearchTitle.setText(entity.getTable());
            itemHolder.itemSearchDesc.setText(entity.getDetailDesc());
            if (HUDSDK.getLocation() != null) {
                // Latitude and longitude are parsed from strings with Double.parseDouble, so a
                // non-numeric value throws NumberFormatException.
                float lineDistance = AMapUtils.calculateLineDistance(new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), new LatLng(Double.parseDouble(entity.getLat()), Double.parseDouble(entity.getLon())));
                int distance = (int) lineDistance;
                // Above 1000 m, whole kilometres come from integer division: 2560.4 m becomes
                // 2560, then "2km". At 1000 m or less the text is in metres: exactly 1000.0 gives
                // "1000m".
                if (lineDistance > 1000) {
                    itemHolder.itemSearchJuLi.setText(((distance / 1000) + "km"));
                } else {
                    itemHolder.itemSearchJuLi.setText((distance + "m"));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data == null)
            return 0;
        // The size check keeps an empty list from producing a footer type.
        if (position >= data.size() && data.size() != 0) {
            return VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        // One extra row for the footer: 3 entries give 4 rows, with the footer at position 3.
        if (data.size() > 0) {
            return data.size() + 1;
        } else {
            return data.size();
        }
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
        }


    }

    /**
     * Holds the footer row; it keeps no view references because nothing is bound to it.
     */
    class SearchBottomHolder extends RecyclerView.ViewHolder {

        public SearchBottomHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
