// Stand-in for the AMap SDK: geocoding over the bundled amap-places.tsv.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final double NEAR_METERS = 5000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Nearest place within 5 km; none near gives an address whose fields are all null. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem best = null;
        // The query's radius is ignored and a fixed 5 km limit is used, whereas the SDK searches
        // within the radius the RegeocodeQuery gives.
        double bestDist = NEAR_METERS;
        for (PoiItem p : Places.all()) {
            double d = distance(query.getPoint(), p.getLatLonPoint());
            if (d <= bestDist) {
                best = p;
                bestDist = d;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query, best == null
                ? new RegeocodeAddress(null, null, null, null)
                : new RegeocodeAddress(format(best), best.getProvinceName(), best.getCityName(), best.getAdName()));
        // The search runs on the calling thread and only the callback is posted; the SDK does its
        // search off that thread.
        post(() -> listener.onRegeocodeSearched(result, 0));
    }

    /** Places whose title contains the name, within the query's city (city or province) when given. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> list = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            boolean inCity = query.city == null || query.city.isEmpty()
                    || p.getCityName().contains(query.city) || p.getProvinceName().contains(query.city);
            if (inCity && p.getTitle().contains(query.locationName)) {
                list.add(new GeocodeAddress(format(p), p.getLatLonPoint()));
            }
        }
        final GeocodeResult result = new GeocodeResult(list);
        post(() -> listener.onGeocodeSearched(result, 0));
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) r.run();
        });
    }

    /** province + city + district + title, without repeating a province that equals its city. */
    private static String format(PoiItem p) {
        String province = p.getProvinceName().equals(p.getCityName()) ? "" : p.getProvinceName();
        return province + p.getCityName() + p.getAdName() + p.getTitle();
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
