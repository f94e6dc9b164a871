// Stand-in for AMap's search SDK (com.amap.api.services.poisearch.PoiSearch): searches the
// stand-in's place list. A place matches when its name, address or type contains the keyword
// (ignoring case), its type contains the query type, and it lies in the query city (city name or
// city code; empty = everywhere). With a SearchBound only places within the radius count, ordered
// by distance when the bound asks for it. Results are paged by the query's page size and number
// (page numbers start at 1; 0 is read as the first page too). The result (code 1000) is posted to
// the main looper, as the SDK's callbacks arrive there.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        // The search runs on the calling thread and only the callback is posted, unlike the SDK,
        // which sends the query to AMap's servers off the caller's thread.
        final PoiResult result = search(query.copy(), bound);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query q, final SearchBound bound) {
        String keyword = q.keyword == null ? "" : q.keyword.trim().toLowerCase(Locale.ROOT);
        String type = q.type == null ? "" : q.type.trim();
        final List<PlaceData.Place> hits = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.all()) {
            boolean keywordMatch = keyword.isEmpty()
                    || p.name.toLowerCase(Locale.ROOT).contains(keyword)
                    || p.address.toLowerCase(Locale.ROOT).contains(keyword)
                    || p.type.toLowerCase(Locale.ROOT).contains(keyword);
            if (!keywordMatch || (!type.isEmpty() && !p.type.contains(type)) || !p.inCity(q.city)) {
                continue;
            }
            if (bound != null && p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()) > bound.radius) {
                continue;
            }
            hits.add(p);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(hits, new Comparator<PlaceData.Place>() {
                @Override
                public int compare(PlaceData.Place a, PlaceData.Place b) {
                    return Float.compare(a.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()),
                            b.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()));
                }
            });
        }
        int pageSize = q.pageSize;
        int page = Math.max(1, q.pageNum);
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < hits.size() && i < page * pageSize; i++) {
            PlaceData.Place p = hits.get(i);
            items.add(new PoiItem(p.id, new LatLonPoint(p.latitude, p.longitude), p.name, p.address));
        }
        return new PoiResult(q, items);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        /** At least 1 and at most 50, as in the SDK. */
        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, Math.min(50, pageSize));
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        Query copy() {
            Query q = new Query(keyword, type, city);
            q.pageSize = pageSize;
            q.pageNum = pageNum;
            return q;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return same(keyword, q.keyword) && same(type, q.type) && same(city, q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return ((keyword == null ? 0 : keyword.hashCode()) * 31 + (type == null ? 0 : type.hashCode())) * 31
                    + (city == null ? 0 : city.hashCode()) + pageSize * 7 + pageNum;
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        /** radius in metres; distanceSort orders the hits by distance from the centre. */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
