/*
 * Shows three route choices as tappable panels and highlights the one the user picks. init reads
 * three colors, inflates the layout, makes this view the click listener of each panel, and caches
 * each panel's indicator, title, time and distance views before selecting the first panel. onClick
 * maps the tapped panel's id to setSelect1, setSelect2 or setSelect3, and each shows only its own
 * indicator and recolors all nine texts. The selection is held only in which indicator is visible;
 * no index is stored or passed on.
 */
package com.dorsator.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorsator.sdk.R;

public class RoutePlanView extends LinearLayout implements View.OnClickListener {

    /**
     * Tappable panels; their ids decide which setSelect method onClick runs.
     */
    private ConstraintLayout mRoute1, mRoute2, mRoute3;
    /**
     * Selection markers; after any setSelect call exactly one is VISIBLE and the others INVISIBLE,
     * so they keep their space in the layout.
     */
    private View select1, select2, select3;
    private TextView title1, title2, title3, time1, time2, time3,distance1,distance2,distance3;
    /**
     * Resolved once in init: selectColor for every text of the chosen route, noSelectTitleColor
     * for unchosen titles and distances, noSelectTimeColor for unchosen times.
     */
    private int selectColor, noSelectTitleColor,noSelectTimeColor;

    public RoutePlanView(Context context) {
        super(context);
        init(context);
    }

    public RoutePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoutePlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Colors are read before inflation because they need only resources, not the child views.
        selectColor = getResources().getColor(R.color.hud_route_plan_title_color);
        noSelectTitleColor = getResources().getColor(R.color.hud_route_plan_not_select_color);
        noSelectTimeColor = getResources().getColor(R.color.black);
        LayoutInflater.from(context).inflate(R.layout.route_plan_view, this);
        mRoute1 = findViewById(R.id.hud_route1);
        mRoute2 = findViewById(R.id.hud_route2);
        mRoute3 = findViewById(R.id.hud_route3);
        mRoute1.setOnClickListener(this);
        mRoute2.setOnClickListener(this);
        mRoute3.setOnClickListener(this);

        select1 = findViewById(R.id.hud_select1);
        title1 = findViewById(R.id.hud_routeTitle1);
        time1 = findViewById(R.id.hud_routeTime1);
        distance1 = findViewById(R.id.hud_distance1);

        select2 = findViewById(R.id.hud_select2);
        title2 = findViewById(R.id.hud_routeTitle2);
        time2 = findViewById(R.id.hud_routeTime2);
        distance2 = findViewById(R.id.hud_distance2);

        select3 = findViewById(R.id.hud_select3);
        title3 = findViewById(R.id.hud_routeTitle3);
        time3 = findViewById(R.id.hud_routeTime3);
        distance3 = findViewById(R.id.hud_distance3);
        // Has to come after every view is found, since setSelect1 touches all cached views; the
        // first route starts selected.
        setSelect1();

    }

    /**
     * The three setSelect methods differ only in which index gets the visible indicator and
     * selectColor, so a style change has to be made in all three.
     */
    private void setSelect1() {
        select1.setVisibility(View.VISIBLE);
        select2.setVisibility(View.INVISIBLE);
        select3.setVisibility(View.INVISIBLE);
        title1.setTextColor(selectColor);
        time1.setTextColor(selectColor);
        distance1.setTextColor(selectColor);
        title2.setTextColor(noSelectTitleColor);
        // Unchosen times use their own color, separate from unchosen titles and distances.
        time2.setTextColor(noSelectTimeColor);
        distance2.setTextColor(noSelectTitleColor);
        title3.setTextColor(noSelectTitleColor);
        time3.setTextColor(noSelectTimeColor);
        distance3.setTextColor(noSelectTitleColor);
    }

    private void setSelect2() {
        select1.setVisibility(View.INVISIBLE);
        select2.setVisibility(View.VISIBLE);
        select3.setVisibility(View.INVISIBLE);
        title1.setTextColor(noSelectTitleColor);
        time1.setTextColor(noSelectTimeColor);
        distance1.setTextColor(noSelectTitleColor);
        title2.setTextColor(selectColor);
        time2.setTextColor(selectColor);
        distance2.setTextColor(selectColor);
        title3.setTextColor(noSelectTitleColor);
        time3.setTextColor(noSelectTimeColor);
        distance3.setTextColor(noSelectTitleColor);
    }

    private void setSelect3() {
        select1.setVisibility(View.INVISIBLE);
        select2.setVisibility(View.INVISIBLE);
        select3.setVisibility(View.VISIBLE);
        title1.setTextColor(noSelectTitleColor);
        time1.setTextColor(noSelectTimeColor);
        distance1.setTextColor(noSelectTitleColor);
        title2.setTextColor(noSelectTitleColor);
        time2.setTextColor(noSelectTimeColor);
        distance2.setTextColor(noSelectTitleColor);
        title3.setTextColor(selectColor);
        time3.setTextColor(selectColor);
        distance3.setTextColor(selectColor);
    }

    @Override
    public void onClick(View view) {
        Log.e("click","111111111111111111111111");
        // Clicks from views other than the three panels change nothing.
        if (view.getId() == R.id.hud_route1) {
            setSelect1();
        } else if (view.getId() == R.id.hud_route2) {
            setSelect2();
        } else if (view.getId() == R.id.hud_route3) {
            setSelect3();
        }
        Log.e("click","2222222222222222222222222222");
    }

}
