package com.dorsator.sdk.baiduvoice_shibie.recognization.offline;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters for the offline engine: they ask the recogniser to prefer on-device recognition.
 */
public class OfflineRecogParams {

    public static final String PREFER_OFFLINE = "prefer-offline";

    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(PREFER_OFFLINE, true);
        return map;
    }
}
