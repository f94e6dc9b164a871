// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.GeocodeResult): the answer to a
// forward geocoding request. Only the type is used (the stand-in does no forward geocoding).
package com.amap.api.services.geocoder;

public class GeocodeResult {
    GeocodeResult() {
    }
}
