// Stand-in for AMap's search SDK (com.amap.api.services.core.AMapException): the result codes the
// search callbacks report; 1000 is success.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
