// Part of the stand-in for AMap's SDKs (not an AMap class): the small place list that the search,
// reverse-geocoding, location-address and map-POI stand-ins work from. It is read once from
// com/amap/api/services/places.json on the classpath (name, address, type, city, city code, GCJ-02
// latitude/longitude of a few dozen real places in Beijing, Shanghai and Shenzhen).
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {
    private static final String RESOURCE = "/com/amap/api/services/places.json";
    private static List<Place> places;

    private PlaceData() {
    }

    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String type;
        public final String city;
        public final String cityCode;
        public final double latitude;
        public final double longitude;

        Place(String id, JSONObject o) {
            this.id = id;
            this.name = o.optString("name");
            this.address = o.optString("address");
            this.type = o.optString("type");
            this.city = o.optString("city");
            this.cityCode = o.optString("citycode");
            this.latitude = o.optDouble("lat");
            this.longitude = o.optDouble("lon");
        }

        public float distanceTo(double lat, double lon) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lon));
        }

        /** True when city is empty, or is this place's city name (with or without "市") or city code. */
        public boolean inCity(String query) {
            if (query == null || query.trim().isEmpty()) {
                return true;
            }
            String q = query.trim();
            return q.equals(cityCode) || stripShi(q).equals(stripShi(city));
        }

        private static String stripShi(String s) {
            return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
        }
    }

    /** The UTF-8 text of a data file of the stand-ins, from the classpath. */
    public static String readText(String resource) throws java.io.IOException {
        InputStream in = PlaceData.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the classpath");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(readText(RESOURCE));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(String.format("B0%08d", i + 1), array.getJSONObject(i)));
                }
            } catch (IllegalStateException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place nearest to the point within maxMetres, or null. */
    public static Place nearest(double lat, double lon, double maxMetres) {
        Place best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Place p : all()) {
            float d = p.distanceTo(lat, lon);
            if (d <= maxMetres && d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
