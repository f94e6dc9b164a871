/*
 * Shows a list of voice search results passed in through the launch bundle and returns the one the
 * user taps. It overrides the base activity's initLayoutId, initView and initData hooks, and
 * initData uses the RecyclerView that initView looked up. The JSON under "infoList" is parsed into
 * VoiceSearchEntity items held in data, which the click handler indexes by the tapped position. A
 * tap writes a search history row, hands back a LocationMessage under "LOCATION" with RESULT_OK,
 * and finishes; the back control closes without setting a result.
 */
package com.dorsator.sdk.voice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.model.LatLng;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.VoiceSearchAdapter;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.SearchHistrotyEntity;
import com.dorsator.sdk.entity.VoiceSearchEntity;
import com.dorsator.sdk.listener.CommonOnItemClickListener;
import com.dorsator.sdk.widget.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 语音搜索结果列表
 */
public class VoiceSearchResultListActivity extends HUDSDKBaseActivity {
    /**
     * Filled once in initData and read by the item click handler using the clicked position.
     */
    private ArrayList<VoiceSearchEntity> data = new ArrayList<>();
    private VoiceSearchAdapter adapter;
    private RecyclerView rlv;

    @Override
    public int initLayoutId() {
        return R.layout.activity_voice_search_list;
    }

    @Override
    public void initView() {
        // Kept as a field so initData can attach the layout manager, divider and adapter to it.
        rlv = findViewById(R.id.rlv_voice_search_list);
        findViewById(R.id.root_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        Bundle bundle = getData();
        // With no bundle nothing is parsed and no adapter is attached, so the list shows nothing.
        if (bundle != null) {
            String infoList = bundle.getString("infoList");
            // parseArray maps each JSON object in the string onto a VoiceSearchEntity, and the
            // results are appended to data, which starts empty.
            data.addAll(JSONArray.parseArray(infoList, VoiceSearchEntity.class));
            adapter = new VoiceSearchAdapter(this);
            adapter.setData(data);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlv.setLayoutManager(layoutManager);
            // The vertical constant draws the divider under each row, matching the vertical layout
            // manager set just above.
            rlv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
            rlv.setAdapter(adapter);
            adapter.setOnItemClickListener(new CommonOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //选中的数据
                    VoiceSearchEntity voiceSearchEntity = data.get(position);
                    //保存到搜索历史
                    SearchHistrotyEntity entity = new SearchHistrotyEntity();
                    entity.setDetailDesc(voiceSearchEntity.getSnippet());
                    // Coordinates are stored as strings by concatenation, e.g. a latitude of 31.2
                    // becomes "31.2".
                    entity.setLat(voiceSearchEntity.getLat() + "");
                    entity.setLon(voiceSearchEntity.getLon() + "");
                    entity.setTable(voiceSearchEntity.getTitle());
                    // Records when the choice was made, in epoch milliseconds.
                    entity.setTime(System.currentTimeMillis());
                    // The choice is saved to search history before the result is returned, so the
                    // history entry is written even if the caller ignores the result. Keyed on the
                    // address as SearchActivity does.
                    entity.saveOrUpdate("detailDesc = ?", voiceSearchEntity.getSnippet());
                    //把选中的位置返回给调用方
                    LocationMessage locationMessage = new LocationMessage();
                    // LatLng takes latitude first, then longitude.
                    locationMessage.setLatLng(new LatLng(voiceSearchEntity.getLat(), voiceSearchEntity.getLon()));
                    locationMessage.setName(voiceSearchEntity.getTitle());
                    locationMessage.setAddressDesc(voiceSearchEntity.getSnippet());
                    Intent intent = new Intent();
                    // The caller reads the chosen place from the "LOCATION" extra, so the key must
                    // match on both sides.
                    intent.putExtra("LOCATION", locationMessage);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

}
