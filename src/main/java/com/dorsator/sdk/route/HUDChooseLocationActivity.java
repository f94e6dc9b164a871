/*
 * Lets the user pick a location for the address slot chosen by chooseFlag. Typing runs a POI
 * search around HUDSDK's current location and lists the results. Tapping a result or the on-map
 * button opens LocationMapActivity for REQUEST_LOCATION, and onActivityResult forwards its OK
 * result with the flag and type added. The my-location button waits for the next fix, saves it
 * through saveCommonAddress, returns it and finishes.
 */
package com.dorsator.sdk.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.AddressAdapter;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.map.MapLocation;

import java.util.List;

public class HUDChooseLocationActivity extends HUDSDKBaseActivity {

    /**
     * Read from the int "LOCATION" in the incoming bundle (0 if absent) and returned as
     * KEY_LOCATION.
     */
    private int type;
    private AddressAdapter mAdapter;
    private EditText input;
    private ImageView delete;
    /**
     * Defaults to 1. It is passed to LocationMapActivity and saveCommonAddress and returned, so
     * the same slot is used throughout.
     */
    private int chooseFlag = 1;
    /**
     * Kept in a field so it can be removed before being replaced and again in onDestroy.
     */
    private MapLocation.OnLocationListener myLocationListener;
    @Override
    public int initLayoutId() {
        return R.layout.activity_search_location;
    }

    @Override
    public void initView() {
        input = findViewById(R.id.location_search_input_et);
        // Posting defers the focus request until the view has been attached.
        input.post(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow(input);
            }
        });
        delete = findViewById(R.id.hud_delete);
        viewOnClick(R.id.back);
        viewOnClick(R.id.hud_locationOnMap);
        viewOnClick(R.id.hud_myLocation);
        RecyclerView listResult = findViewById(R.id.rlv_list_result);
        listResult.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new AddressAdapter();
        listResult.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationMessage message = new LocationMessage();
                // The position indexes the adapter's current list, which is replaced on each
                // search result.
                PoiItem poiItem = mAdapter.getPoiItems().get(position);
                message.setLatLng(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                message.setName(poiItem.getTitle());
                message.setAddressDesc(poiItem.getSnippet());
                Bundle b = new Bundle();
                b.putInt("CHOOSE_LOCATION_FLAG", chooseFlag);
                b.putParcelable("LOCATION", message);
                // The map screen's result returns through onActivityResult below.
                startActivity(LocationMapActivity.class, Config.REQUEST_LOCATION, b);
            }
        });
        delete.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                if (key.length() == 0) {
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                // Runs on every edit, including one that empties the box, and each response
                // replaces the whole list.
                MapLocation.searchPoi(mContext, key, HUDSDK.getLocation(), new MapLocation.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearch(List<PoiItem> poiItems) {
                        mAdapter.setPoiItems(poiItems);
                    }
                });
            }
        });
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Keeps the soft keyboard shown when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        Bundle data = getData();
        if (data != null) {
            type = data.getInt("LOCATION");
            chooseFlag = data.getInt("CHOOSE_LOCATION_FLAG", 1);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.hud_delete) {
            // Clearing the text also fires afterTextChanged, which hides the delete button; the
            // list is then emptied directly.
            input.setText("");
            mAdapter.setPoiItems(null);
        } else if (id == R.id.hud_locationOnMap) {
            Bundle b = new Bundle();
            b.putInt("CHOOSE_LOCATION_FLAG", chooseFlag);
            startActivity(LocationMapActivity.class, Config.REQUEST_LOCATION, b);
        } else if (id == R.id.hud_myLocation) {
            // Taken off the continuous location again in onDestroy; left on, every later fix would
            // be stored as home or company.
            MapLocation.removeListener(myLocationListener);
            // Because of the removal above, repeated taps leave only one handler, which saves and
            // finishes on the next fix.
            myLocationListener = new MapLocation.OnLocationListener() {
                @Override
                public void onLocationChange(AMapLocation aMapLocation) {
                    LocationMessage message = new LocationMessage();
                    message.setLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    message.setName(aMapLocation.getAoiName());
                    // The fix is saved to the chosen slot before returning, using the AOI name as
                    // the place name.
                    LocationMapActivity.saveCommonAddress(chooseFlag, message);
                    Intent intent = new Intent();
                    intent.putExtra("LOCATION", message);
                    intent.putExtra("CHOOSE_LOCATION_FLAG", chooseFlag);
                    // These are the same extras the map path sends back, so the caller handles
                    // both the same way.
                    intent.putExtra("KEY_LOCATION", type);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onLocationError() {

                }
            };
            MapLocation.startLocation(myLocationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapLocation.removeListener(myLocationListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the map screen's intent after adding the flag and type, then closes this
        // screen.
        if (requestCode == Config.REQUEST_LOCATION && resultCode == RESULT_OK) {
            data.putExtra("CHOOSE_LOCATION_FLAG", chooseFlag);
            data.putExtra("KEY_LOCATION", type);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
