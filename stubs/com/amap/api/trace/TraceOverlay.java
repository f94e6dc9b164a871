// Stand-in for AMap's trace SDK (com.amap.api.trace.TraceOverlay): the overlay that draws a
// processed track on an AMap. The stand-in's map draws nothing, so it does nothing.
package com.amap.api.trace;

import com.amap.api.maps.AMap;

public class TraceOverlay {
    public TraceOverlay(AMap aMap) {
    }
}
