// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address found
// by reverse geocoding (formatted address, areas of interest).
package com.amap.api.services.geocoder;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final List<AoiItem> aois;

    RegeocodeAddress(String formatAddress, List<AoiItem> aois) {
        this.formatAddress = formatAddress;
        this.aois = aois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
