// Stand-in for AMap's navigation SDK (com.amap.api.navi): listener for parallel roads (main road
// or side road). The app only passes it to AMapNavi; the stand-in's straight paths have no
// parallel roads, so it declares no callback.
package com.amap.api.navi;

public interface ParallelRoadListener {
}
