package com.dorsator.sdk.baiduvoice_shibie.recognization;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the recognition settings from the preferences. With empty preferences it yields the
 * defaults: Mandarin (zh-CN).
 */
public class CommonRecogParams {

    /** Recognition language, an IETF tag such as "zh-CN". */
    public static final String LANGUAGE = "language";

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        map.put(LANGUAGE, sp.getString(LANGUAGE, "zh-CN"));
        return map;
    }
}
