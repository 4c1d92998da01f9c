// Stand-in for the AMap SDK: the place list that its searches run on (amap-places.tsv).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) places = load();
        return places;
    }

    /** Lines: title, district, city, province, lat, lng (tab separated); '#' lines are comments. */
    private static List<PoiItem> load() {
        List<PoiItem> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("/amap-places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                list.add(new PoiItem(f[0], f[1], f[2], f[3],
                        new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
