// Stand-in for AMap's map SDK (com.amap.api.maps.model.Polyline): a line added to an AMap. It keeps
// a copy of its points and whether it has been removed from the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<LatLng> points;
    private final List<Polyline> owner;

    /** Made by AMap.addPolyline; owner is the map's line list, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }
}
