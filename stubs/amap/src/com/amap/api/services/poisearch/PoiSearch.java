// Stand-in for the AMap SDK: keyword place search over the bundled amap-places.tsv.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail item, int rCode);
    }

    public static class Query {
        private final String keyword, type, city;
        private int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread and only the callback is posted; the SDK searches
        // off that thread.
        final PoiResult result = search(query);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 0);
        });
    }

    private static PoiResult search(Query q) {
        String kw = q.keyword == null ? "" : q.keyword;
        ArrayList<PoiItem> inCity = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (PoiItem p : Places.all()) {
            // The query's type is never checked here, while the SDK also filters results by POI
            // type.
            if (!matches(p, kw)) continue;
            if (inCity(p, q.city)) inCity.add(p);
            else otherCities.add(p.getCityName());
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (inCity.isEmpty()) {
            for (String c : otherCities) suggestions.add(new SuggestionCity(c));
        }
        int from = Math.min(q.pageNum * q.pageSize, inCity.size());
        int to = Math.min(from + q.pageSize, inCity.size());
        return new PoiResult(q, new ArrayList<>(inCity.subList(from, to)), suggestions);
    }

    private static boolean matches(PoiItem p, String kw) {
        return p.getTitle().contains(kw) || p.getAdName().contains(kw)
                || p.getCityName().contains(kw) || p.getProvinceName().contains(kw);
    }

    private static boolean inCity(PoiItem p, String city) {
        return city == null || city.isEmpty() || p.getCityName().contains(city) || p.getProvinceName().contains(city);
    }
}
