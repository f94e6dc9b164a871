/*
 * Fills a ListView-style list with FastBle devices, showing each one's name, MAC address, signal
 * strength and whether BleManager currently reports it as connected. setData swaps in a new device
 * list and redraws. getView reuses row views through a holder kept in the view's tag. One click
 * listener, set with setOnClickListener, is attached to the disconnect button of every row. The
 * button's tag carries the row position, so the listener can look up the device with getItem.
 */
package com.dorsator.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dorsator.sdk.R;

import java.util.ArrayList;

public class MyDeviceAdapter extends BaseAdapter {
    
    private ArrayList<BleDevice> data;
    private Context              mContext;
    private View.OnClickListener onClickListener;
    
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    public MyDeviceAdapter(Context mContext) {
        this.mContext = mContext;
    }
    
    public void setData(ArrayList<BleDevice> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }
    
    @Override
    public BleDevice getItem(int i) {
        // Returns null rather than throwing when no list has been set; getCount is 0 in that case.
        if (data == null) {
            return null;
        }
        return data.get(i);
    }
    
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return i;
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyBluetoothViewHolder holder;
        // A null view means no recycled row is available. The new holder is stored as the tag, so
        // later reuse of this row skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_device, viewGroup, false);
            holder = new MyBluetoothViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyBluetoothViewHolder)view.getTag();
        }
        BleDevice device = getItem(i);
        holder.tvRSSI.setText(String.valueOf(device.getRssi()));
        holder.itemBluetoothAddress.setText(device.getMac());
        // Connection state is queried from BleManager by MAC at each bind, so a status change
        // appears only after notifyDataSetChanged or another redraw.
        if (BleManager.getInstance().isConnected(device.getMac())) {
            holder.itemBluetoothStatus.setText("已连接");
            holder.itemBluetoothName.setText(String.format("%s(已连接)", device.getName()));
            holder.disconnect.setVisibility(View.VISIBLE);
        } else {
            holder.itemBluetoothStatus.setText("");
            holder.itemBluetoothName.setText(device.getName());
            holder.disconnect.setVisibility(View.GONE);
        }
        // The tag is set on every bind because recycled rows move between positions. A shared
        // listener can then tell which row was tapped by reading the tag as an Integer.
        holder.disconnect.setTag(i);
        holder.disconnect.setOnClickListener(onClickListener);
        return view;
    }
    
    private static class MyBluetoothViewHolder {
        
        TextView itemBluetoothName;
        TextView itemBluetoothAddress;
        TextView itemBluetoothStatus;
        TextView tvRSSI;
        Button   disconnect;
        
        private MyBluetoothViewHolder(View view) {
            itemBluetoothName = view.findViewById(R.id.item_bluetooth_name);
            itemBluetoothAddress = view.findViewById(R.id.item_bluetooth_address);
            itemBluetoothStatus = view.findViewById(R.id.item_bluetooth_status);
            disconnect = view.findViewById(R.id.disconnect);
            tvRSSI = view.findViewById(R.id.tvRSSI);
        }
    }
    
}
