// Stand-in for the AMap SDK: a plain map view that draws markers on a flat background.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapView extends View {
    private static final int DOT_RADIUS = 12;
    private final AMap map = new AMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean sized;

    public MapView(Context context) {
        super(context);
        dotPaint.setColor(0xFF3377DD);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFF3377DD);
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK's MapView needs them to create,
     * resume, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!sized && w > 0 && h > 0) {
            sized = true;
            map.postMapLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE4EDDC);
        for (Marker m : map.markersInDrawOrder()) {
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b == null) {
                canvas.drawCircle(p.x, p.y, DOT_RADIUS, dotPaint);
            } else {
                canvas.drawBitmap(b, p.x - b.getWidth() / 2, p.y - b.getHeight() / 2, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only taps act in this stub; drags and pinches do not move or zoom the map as they do in
        // the SDK's MapView.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (e.getActionMasked() != MotionEvent.ACTION_UP) return super.onTouchEvent(e);
        Point tap = new Point(Math.round(e.getX()), Math.round(e.getY()));
        List<Marker> list = map.markersInDrawOrder();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (iconRect(list.get(i)).contains(tap.x, tap.y)) {
                if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(list.get(i));
                return true;
            }
        }
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(tap));
        return true;
    }

    /** The icon's screen rectangle, centred on the marker's projected point. */
    private Rect iconRect(Marker m) {
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
        int w = b == null ? 2 * DOT_RADIUS : b.getWidth(), h = b == null ? 2 * DOT_RADIUS : b.getHeight();
        return new Rect(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
    }
}
