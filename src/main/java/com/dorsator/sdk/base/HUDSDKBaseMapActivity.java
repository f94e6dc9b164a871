package com.dorsator.sdk.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.amap.api.maps.MapView;

/**
 * Base of the screens that show a map. Subclasses assign mMapView in initView; after the base
 * onCreate has set the layout and run initView and initData, the map is created and
 * initMapSetting runs. The MapView lifecycle follows the Activity's.
 */
public abstract class HUDSDKBaseMapActivity extends HUDSDKBaseActivity {

    public MapView mMapView;

    public abstract void initMapSetting();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
        initMapSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
