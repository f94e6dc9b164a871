/*
 * A pair of zoom buttons for a map, inflated from a layout with a plus image and a minus image.
 * Each constructor inflates the layout and makes this view the click listener of both images.
 * onClick tells the two apart by id and forwards the tap to the single registered
 * OnMapZoomChangeListener. The view changes no map state itself, so taps do nothing while no
 * listener is set.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsator.sdk.R;

public class MapZoomView extends LinearLayout implements View.OnClickListener {

    /**
     * Only one listener is held; setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private OnMapZoomChangeListener mOnMapZoomChangeListener;

    public MapZoomView(Context context) {
        super(context);
        initView(context);
    }

    public MapZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MapZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hud_map_zoom_layout,this);
        ImageView addImageView = findViewById(R.id.hud_add);
        ImageView subImageView = findViewById(R.id.hud_sub);
        addImageView.setOnClickListener(this);
        subImageView.setOnClickListener(this);
    }

    public void setOnMapZoomChangeListener(OnMapZoomChangeListener onMapZoomChangeListener) {
        this.mOnMapZoomChangeListener = onMapZoomChangeListener;
    }

    @Override
    public void onClick(View view) {
        // An if/else chain compares ids here, which still works where library resource ids are not
        // compile-time constants, as a switch would require.
        if (view.getId() == R.id.hud_add) {
            if (mOnMapZoomChangeListener != null) {
                mOnMapZoomChangeListener.onEnlarge();
            }

        } else if (view.getId() == R.id.hud_sub) {
            if (mOnMapZoomChangeListener != null) {
                mOnMapZoomChangeListener.onShrink();
            }

        }
    }

    /**
     * onEnlarge is called for the plus image and onShrink for the minus image.
     */
    public interface OnMapZoomChangeListener {
        public void onEnlarge();
        public void onShrink();
    }
}
