/*
 * Lets the user pick a place on the map and return it to the caller. initData reads the caller's
 * flag and optional starting place; initMapSetting relies on those fields, installs the map
 * listeners and centres the view. Every way of picking goes through pick, which replaces
 * mLocationMessage, moves the single marker, refreshes the two text views and, when the name or
 * address is missing, starts a reverse geocode. The activity fields mLocationMessage,
 * mMovingCamera and mGeocodeSeq are shared by the listeners, the geocode callback and confirm,
 * which hands the final pick back and may store it.
 */
package com.dorsator.sdk.route;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseMapActivity;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.utils.StringUtils;

/**
 * Map screen for picking a place: a tap, a long press, a POI tap or the map centre after a drag
 * picks a point, reverse geocoding fills its name and address, confirm returns it as "LOCATION".
 * CHOOSE_LOCATION_FLAG 2 (home) / 3 (company) also stores it under "go_home" / "go_company".
 */
public class LocationMapActivity extends HUDSDKBaseMapActivity {

    private AMap mAmap;
    private Marker mMarker;
    private TextView mTitle;
    private TextView mName;
    private TextView mAddress;
    /**
     * Flag 2 or 3 changes the title and makes confirm store the pick; any other value only returns
     * the result.
     */
    private int chooseFlag = 1;
    /**
     * Place passed in under "LOCATION"; when it has coordinates the map opens on it and it becomes
     * the first pick.
     */
    private LocationMessage mGiven;
    /** The current pick; null until a point is chosen. */
    private LocationMessage mLocationMessage;
    /** Set while the code itself moves the camera, so that move is not taken as a centre pick. */
    private boolean mMovingCamera;
    /** Only the newest reverse geocode may fill the pick. */
    private int mGeocodeSeq;

    @Override
    public int initLayoutId() {
        return R.layout.activity_location_map;
    }

    @Override
    public void initView() {
        mMapView = findViewById(R.id.location_map_view);
        mAmap = mMapView.getMap();
        mTitle = findViewById(R.id.location_map_title);
        mName = findViewById(R.id.location_map_name);
        mAddress = findViewById(R.id.location_map_address);
        viewOnClick(R.id.location_map_back);
        viewOnClick(R.id.location_map_confirm);
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        Bundle data = getData();
        if (data != null) {
            // Missing key falls back to 1, so a plain launch behaves as an ordinary pick.
            chooseFlag = data.getInt("CHOOSE_LOCATION_FLAG", 1);
            mGiven = data.getParcelable("LOCATION");
        }
        if (chooseFlag == 2) {
            mTitle.setText(R.string.location_map_title_home);
        } else if (chooseFlag == 3) {
            mTitle.setText(R.string.location_map_title_company);
        }
    }

    @Override
    public void initMapSetting() {
        UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        mMovingCamera = true;
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
        mMovingCamera = false;
        mAmap.setOnPOIClickListener(new AMap.OnPOIClickListener() {
            @Override
            public void onPOIClick(Poi poi) {
                // The POI gives its name; only the address is looked up.
                pick(poi.getCoordinate(), poi.getName(), null);
            }
        });
        // A tap and a long press both pick the touched point with no name or address, so both are
        // looked up.
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pick(latLng, null, null);
            }
        });
        mAmap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                pick(latLng, null, null);
            }
        });
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A drag by the user ends here: the map centre becomes the pick.
                if (!mMovingCamera && cameraPosition.target != null) {
                    pick(cameraPosition.target, null, null);
                }
            }
        });

        // Centre on the place given, else on the current fix.
        if (mGiven != null && mGiven.getLatLng() != null) {
            moveCamera(mGiven.getLatLng());
            // The caller's name and address are kept as given; a geocode runs only if one of them
            // is empty.
            pick(mGiven.getLatLng(), mGiven.getName(), mGiven.getAddressDesc());
        } else {
            // Fallback order: the SDK's current location, then the last location fix; if neither
            // exists the map stays put with no pick, and confirm shows the no-pick toast until the
            // user chooses a point.
            LatLng current = null;
            if (HUDSDK.getLocation() != null && HUDSDK.getLocation().getLatLng() != null) {
                current = HUDSDK.getLocation().getLatLng();
            } else {
                AMapLocation last = MapLocation.getLastLocation();
                if (last != null) {
                    current = new LatLng(last.getLatitude(), last.getLongitude());
                }
            }
            if (current != null) {
                moveCamera(current);
                pick(current, null, null);
            }
        }
    }

    /**
     * The flag is up only for the length of the call, so onCameraChangeFinish does not turn a move
     * it reports during the call into a pick.
     */
    private void moveCamera(LatLng latLng) {
        mMovingCamera = true;
        mAmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMovingCamera = false;
    }

    /**
     * Makes latLng the pick and shows it; a missing name or address is filled by reverse
     * geocoding.
     */
    private void pick(LatLng latLng, String name, String address) {
        // A fresh message for every pick means a geocode callback can only write into the message
        // it was started for, never into a later pick.
        LocationMessage message = new LocationMessage();
        message.setLatLng(latLng);
        message.setName(name);
        message.setAddressDesc(address);
        mLocationMessage = message;
        addMark(latLng);
        showPick();
        // A geocode runs when either field is empty. When both are present the counter is still
        // bumped, so a lookup pending from an earlier pick fails its sequence check and cannot
        // repaint the display.
        if (!StringUtils.isNonNull(name) || !StringUtils.isNonNull(address)) {
            getDetailAddress(message);
        } else {
            mGeocodeSeq++;
        }
    }

    /**
     * One marker is reused for every pick.
     */
    private void addMark(LatLng latLng) {
        // A marker that has been removed from the map is recreated instead of moved.
        if (mMarker == null || mMarker.isRemoved()) {
            mMarker = mAmap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_mapview_select_dot)));
        }
        mMarker.setPosition(latLng);
    }

    private void showPick() {
        // Guards the window before the first pick.
        if (mLocationMessage == null) {
            return;
        }
        String name = mLocationMessage.getName();
        String address = mLocationMessage.getAddressDesc();
        // Placeholders show while a lookup is pending or after it fails, since a failed lookup
        // leaves the fields empty.
        mName.setText(StringUtils.isNonNull(name) ? name : getString(R.string.location_map_unnamed));
        mAddress.setText(StringUtils.isNonNull(address) ? address : getString(R.string.hud_nothing));
    }

    /**
     * Reverse geocoding as HUDMainActivity does it: the formatted address, and for the name the
     * first AOI's name or else the address.
     */
    private void getDetailAddress(final LocationMessage message) {
        // The location helper is set up on first use before any search.
        if (!MapLocation.isInit()) {
            MapLocation.init(getApplicationContext());
        }
        // Example: a tap at A takes seq 1, a drag to B takes seq 2; when A's answer arrives, 1 !=
        // 2 and it is dropped, so only B's answer fills the pick.
        final int seq = ++mGeocodeSeq;
        MapLocation.searchGeocode(message.getLatLng(), new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // A failed or empty result returns silently, leaving the placeholders shown by
                // showPick.
                if (seq != mGeocodeSeq || isFinishing() || rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null) {
                    return;
                }
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                if (regeocodeAddress == null) {
                    return;
                }
                String address = regeocodeAddress.getFormatAddress();
                // Only empty fields are filled, so a POI's name or a caller's address survives the
                // lookup.
                if (!StringUtils.isNonNull(message.getAddressDesc()) && StringUtils.isNonNull(address)) {
                    message.setAddressDesc(address);
                }
                if (!StringUtils.isNonNull(message.getName())) {
                    String name = null;
                    if (regeocodeAddress.getAois() != null && regeocodeAddress.getAois().size() > 0) {
                        name = regeocodeAddress.getAois().get(0).getAoiName();
                    }
                    // Example: a point with no AOIs gets its formatted address as its name; if
                    // that is empty too, the name stays empty.
                    message.setName(StringUtils.isNonNull(name) ? name : address);
                }
                showPick();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.location_map_back) {
            finish();
        } else if (id == R.id.location_map_confirm) {
            confirm();
        }
    }

    private void confirm() {
        // No pick yet (no location at start and no tap), so nothing is returned.
        if (mLocationMessage == null || mLocationMessage.getLatLng() == null) {
            Toast.makeText(this, R.string.location_map_no_pick, Toast.LENGTH_SHORT).show();
            return;
        }
        // The result always carries a name: the pick's own, else its address, else the unnamed
        // string.
        if (!StringUtils.isNonNull(mLocationMessage.getName())) {
            mLocationMessage.setName(StringUtils.isNonNull(mLocationMessage.getAddressDesc())
                    ? mLocationMessage.getAddressDesc() : getString(R.string.location_map_unnamed));
        }
        // Stored before the result is set, so home or company is saved even if the caller ignores
        // the result.
        saveCommonAddress(chooseFlag, mLocationMessage);
        setResult(RESULT_OK, new Intent().putExtra("LOCATION", mLocationMessage));
        finish();
    }

    /**
     * CHOOSE_LOCATION_FLAG 2 stores the place as home, 3 as company, in the shape
     * HUDSDK.getCommonAddress parses: name, addressDesc, latLng{latitude, longitude}.
     */
    static void saveCommonAddress(int chooseFlag, LocationMessage locationMessage) {
        // Flags other than 2 and 3, including the default 1, store nothing.
        if (chooseFlag == 2) {
            HUDSDK.getShared().putString("go_home", JSON.toJSONString(locationMessage));
        } else if (chooseFlag == 3) {
            HUDSDK.getShared().putString("go_company", JSON.toJSONString(locationMessage));
        }
    }
}
