// Stand-in for AMap's map SDK (com.amap.api.maps.AMapException): the checked exception the offline
// map manager throws, e.g. for a city or province name it does not know.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
