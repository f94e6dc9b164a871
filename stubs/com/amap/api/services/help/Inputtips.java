// Stand-in for AMap's search SDK (com.amap.api.services.help.Inputtips): input suggestions from the
// stand-in's place list: names of the places in the query city whose name contains the typed text
// (at most 10), posted with code 1000 to the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        final List<Tip> tips = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (PlaceData.Place p : PlaceData.all()) {
                if (tips.size() < MAX_TIPS && p.inCity(query.city) && p.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    tips.add(new Tip(p.name));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
