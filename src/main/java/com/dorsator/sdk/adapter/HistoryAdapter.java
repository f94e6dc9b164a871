/*
 * Shows route history stored through LitePal as RoutePlanningEntity rows, each with a start
 * description, an end description and a delete button. The caller loads the list with setList.
 * Taps on a row or its delete button are reported by position to an OnItemClickListener. delete
 * and clearAll remove records both from the database and from the in-memory list, then redraw. The
 * listener reaches each holder by being copied into it at creation and again at bind.
 */
package com.dorsator.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.RoutePlanningEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryAdapter extends RecyclerView.Adapter {
    
    private List<RoutePlanningEntity> list;
    /**
     * Each holder copies this listener when bound, so setting it also triggers a full refresh to
     * reach the holders that exist.
     */
    private OnItemClickListener       mOnItemClickListener;
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
    
    public void setList(List<RoutePlanningEntity> routes) {
        list = routes;
        notifyDataSetChanged();
    }
    
    /**
     * There is no bounds check, so the position must be valid in the current list.
     */
    public RoutePlanningEntity getRoutePlanning(int position) {
        return list.get(position);
    }
    
    public void delete(int position) {
        // Positions at or past the end do nothing. The entity is read before it is removed from
        // the list, so its database row can still be deleted.
        if (list.size() > 0 && position < list.size()) {
            RoutePlanningEntity routePlanningEntity = list.get(position);
            routePlanningEntity.delete();
            list.remove(position);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Deletes every RoutePlanningEntity row in the table, not just those in the list, then empties
     * the list. setList must already have supplied a non-null list.
     */
    public void clearAll() {
        DataSupport.deleteAll(RoutePlanningEntity.class);
        list.clear();
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.hud_history_item, parent, false);
        HistoryHolder historyHolder = new HistoryHolder(view);
        historyHolder.mOnItemClickListener = mOnItemClickListener;
        return historyHolder;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoutePlanningEntity routePlanningEntity = list.get(position);
        HistoryHolder historyHolder = (HistoryHolder)holder;
        historyHolder.mOnItemClickListener = mOnItemClickListener;
        historyHolder.start.setText(routePlanningEntity.getStartDesc());
        historyHolder.end.setText(routePlanningEntity.getEndDesc());
    }
    
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
    
    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the same
     * position and creates a new one for each other row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    
    private static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView            start;
        TextView            end;
        TextView            delete;
        OnItemClickListener mOnItemClickListener;
        
        HistoryHolder(View v) {
            super(v);
            start = v.findViewById(R.id.hud_fromLocation);
            end = v.findViewById(R.id.hud_toLocation);
            delete = v.findViewById(R.id.hud_delete);
            // Taps report the holder's current adapter position, which can be
            // RecyclerView.NO_POSITION while the list is changing.
            v.findViewById(R.id.hud_main).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            // The holder only reports the position and removes nothing itself. Taking the row away
            // is left to the listener, for example by calling delete.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDelete(getAdapterPosition());
                    }
                }
            });
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(int position);
        
        void onItemDelete(int position);
    }
}
