/*
 * Displays voice conversation entries in a RecyclerView using three row layouts, chosen by each
 * entity's numeric type: 0 for the initial or default state, 1 for system messages and 2 for the
 * user's own commands. getItemViewType maps the entity's type to one of the public constants, and
 * onCreateViewHolder inflates the matching layout and holder class. onBindViewHolder then chooses
 * a filler by the holder's class. Initial rows show a title and content, while system and user
 * rows show the content only. setData replaces the list and redraws every row.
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

import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.VoiceEntity;

import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constants match the entity type codes 0, 1 and 2, so getItemViewType can return them
     * one-to-one.
     */
    public static final int VOICE_TYPE_INIT = 0;
    public static final int VOICE_TYPE_SYSTEM = 1;
    public static final int VOICE_TYPE_MY = 2;

    private Context mContext;
    /**
     * Held by reference, so later changes to the caller's list appear only after setData is called
     * again or another notify call.
     */
    private List<VoiceEntity> data;

    public VoiceListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<VoiceEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for when the adapter was constructed with a null context.
        if (mContext == null) mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;

        // View types outside 0 to 2 never occur here, because getItemViewType maps every unknown
        // type to VOICE_TYPE_INIT.
        if (viewType == VOICE_TYPE_INIT) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_layout_voice_init, parent, false);
            holder = new InitVoiceListViewHolder(inflate);
        } else if (viewType == VOICE_TYPE_SYSTEM) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_layout_voice_system, parent, false);
            holder = new SystemVoiceListViewHolder(inflate);
        } else if (viewType == VOICE_TYPE_MY){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_layout_voice_my, parent, false);
            holder = new MyVoiceListViewHolder(inflate);
        }

        return holder;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entity is fetched once and shared by whichever filler runs. Positions stay within
        // the list because getItemCount is its size.
        VoiceEntity voiceEntity = data.get(position);

        // Dispatching on the holder's class rather than the view type guarantees that each cast
        // matches the holder that onCreateViewHolder actually built.
        if (holder instanceof InitVoiceListViewHolder) {
            initData((InitVoiceListViewHolder) holder, voiceEntity);
        } else if (holder instanceof MyVoiceListViewHolder) {
            initDataMy((MyVoiceListViewHolder) holder, voiceEntity);
        } else if (holder instanceof SystemVoiceListViewHolder) {
            initDataSystem((SystemVoiceListViewHolder) holder, voiceEntity);
        }
    }

    /**
     * Only initial rows carry a title, taken from getTitle, alongside the content text.
     */
    private void initData(InitVoiceListViewHolder holder, VoiceEntity voiceEntity) {
        holder.tvTitle.setText(voiceEntity.getTitle());
        holder.tvMsg.setText(voiceEntity.getContent());
    }

    /**
     * System rows show content only. Their single text view is named tvMsgs in this holder.
     */
    private void initDataSystem(SystemVoiceListViewHolder holder, VoiceEntity voiceEntity) {
        holder.tvMsgs.setText(voiceEntity.getContent());
    }

    /**
     * The user's own command rows also show only the content text.
     */
    private void initDataMy(MyVoiceListViewHolder holder, VoiceEntity voiceEntity) {
        holder.tvMsg.setText(voiceEntity.getContent());
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this for each position, so an entity's current type decides its
        // layout every time the row is bound.
        VoiceEntity voiceEntity = data.get(position);
        if (voiceEntity.getType() == 0) {
            return VOICE_TYPE_INIT;
        } else if (voiceEntity.getType() == 1) {
            return VOICE_TYPE_SYSTEM;
        } else if (voiceEntity.getType() == 2) {
            return VOICE_TYPE_MY;
        }
        // Any other type code, for example 5, falls back to the initial layout.
        return VOICE_TYPE_INIT;
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return data == null ? 0 : data.size();
    }

    //默认第一次状态
    class InitVoiceListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title view of the initial-state row.
         */
        private TextView tvTitle;
        private TextView tvMsg;

        public InitVoiceListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_voice_system_tv_1);
            tvMsg = itemView.findViewById(R.id.item_voice_system_tv_2);
        }
    }

    //系统
    class SystemVoiceListViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single message view of a system row.
         */
        private TextView tvMsgs;

        public SystemVoiceListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMsgs = itemView.findViewById(R.id.item_voice_system_tv_msg);
        }
    }

    //我的指令
    class MyVoiceListViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single message view of a user-command row.
         */
        private TextView tvMsg;

        public MyVoiceListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.item_voice_my_tv_msg);
        }
    }
}
