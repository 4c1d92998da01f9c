/*
 * Shows the pickup points passed in through the intent both as a list and as map markers, and lets
 * the driver choose one of them. The list rows, the markers and the points share one index order,
 * so a tap on either a row or a marker moves the adapter selection and swaps the highlighted
 * marker through selectMark and oldMark. The first point starts out selected. The confirm button
 * in the title bar returns the selected point as the activity result, and the activity forwards
 * its lifecycle callbacks to the MapView.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.adapter.MathItemsAdapter;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.ImageUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.aapinche_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择附近上车点的页面
 */
public class MathItemsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnMarkerClickListener {
    /**
     * Intent extra key under which callers must put a parcelable ArrayList of AdressInfo.
     */
    public static String MATH_ITEM_POINT = "math_item_point";
    private ListView matchSelectItem;
    private MathItemsAdapter mathItemsAdapter;
    private MapView matchSelectMapview;

    private AMap matchSelectAmap;
    private List<AdressInfo> matchPoints;
    /**
     * Index i here matches index i in matchPoints and position i in the adapter, and the two click
     * handlers rely on that.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    /**
     * selectMark is the marker drawn with the highlighted icon; oldMark is the one that was
     * highlighted before it and has to be reset to the plain icon.
     */
    private Marker selectMark;
    private Marker oldMark;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_select_match);
        setTitle("选择附近上车点", "确定", this);
        // The list must be present and non-empty, because initMapViewMark reads its size and
        // raises the first marker.
        matchPoints = getIntent().getParcelableArrayListExtra(MATH_ITEM_POINT);
    }

    @Override
    public void initView() {
        matchSelectMapview = (MapView) findViewById(R.id.match_select_mapview);
        // A fresh Bundle is passed, so no saved map state is restored here.
        matchSelectMapview.onCreate(new Bundle());
        matchSelectAmap = matchSelectMapview.getMap();


        matchSelectItem = (ListView) findViewById(R.id.match_select_item);
        mathItemsAdapter = new MathItemsAdapter(getApplicationContext(), matchPoints, R.layout.item_math_point);
        matchSelectItem.setAdapter(mathItemsAdapter);
        matchSelectItem.setOnItemClickListener(this);
        // Markers are built from the same matchPoints list the adapter uses, which keeps list
        // positions and marker indexes aligned.
        initMapViewMark();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        matchSelectMapview.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        matchSelectMapview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        matchSelectMapview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map's overlays are cleared before the view itself is destroyed.
        matchSelectAmap.clear();
        matchSelectMapview.onDestroy();
    }


    private void initMapViewMark() {
        final List<LatLng> latLngList = new ArrayList<LatLng>();

        matchSelectAmap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        matchSelectAmap.getUiSettings().setZoomControlsEnabled(false);
        matchSelectAmap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        matchSelectAmap.getUiSettings().setTiltGesturesEnabled(false);// 设置地图是否可以倾斜
        matchSelectAmap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图是否可以旋转

        // Point 0 gets the highlighted icon and every other point gets the plain one, each scaled
        // to a 30dp square.
        for (int i = 0; i < matchPoints.size(); i++) {
            Bitmap mbitmap = null;
            if (i == 0) {
                mbitmap = BitmapFactory.decodeResource(
                        getApplicationContext().getResources(),
                        R.drawable.item_match_upcar_location);
            } else {
                mbitmap = BitmapFactory.decodeResource(
                        getApplicationContext().getResources(),
                        R.drawable.item_match_upcar_latlng);
            }
            mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(30.0F, getApplicationContext()), UIHelper.dip2px(30.0F, getApplicationContext()));


            AdressInfo info = matchPoints.get(i);
            LatLng latLng = new LatLng(info.getLat(), info.getLng());
            latLngList.add(latLng);
            Marker marker = matchSelectAmap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(mbitmap)).perspective(true).draggable(true));
            markers.add(marker);
            if (i == 0) {
                selectMark = marker;
                oldMark = marker;
            }
        }
        // Raises the first, selected marker above any markers that overlap it.
        selectMark.setToTop();

        // Fitting the camera is deferred until the map has loaded, using every marker position
        // collected above.
        AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < latLngList.size(); i++) {
                    builder.include(latLngList.get(i));
                }
                try {
                    LatLngBounds bounds = builder.build();
                    // The camera fits the bounds with 14px padding, then zooms out one more level
                    // to add extra margin. Any exception is only printed, which leaves the camera
                    // where it was.
                    matchSelectAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
                    matchSelectAmap.moveCamera(CameraUpdateFactory.zoomOut());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        matchSelectAmap.setOnMapLoadedListener(mapLoadedListener);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rigth_tv:

                // The adapter's selected position indexes matchPoints. The place name is the
                // alias, or the name when the alias is an empty string.
                AdressInfo adressInfo = matchPoints.get(mathItemsAdapter.getSelectItem());
                Intent intent = new Intent();
                intent.putExtra("placeName", adressInfo.getAlias().equals("") ? adressInfo.getName() : adressInfo.getAlias());
                intent.putExtra("streed", "");
                intent.putExtra("county", "");
                intent.putExtra("city", "");
                // The id is sent as a string, while lat and lon keep the types AdressInfo returns.
                intent.putExtra("id", adressInfo.getID() + "");
                intent.putExtra("lat", adressInfo.getLat());
                intent.putExtra("lon", adressInfo.getLng());
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * Decodes and scales both icons on every call, gives the new selectMark the highlighted icon
     * and raises it, then resets oldMark to the plain icon.
     */
    private void mMarkOnclick() {
        Bitmap select = BitmapFactory.decodeResource(
                getApplicationContext().getResources(),
                R.drawable.item_match_upcar_location);
        Bitmap old = BitmapFactory.decodeResource(
                getApplicationContext().getResources(),
                R.drawable.item_match_upcar_latlng);
        old = ImageUtils.zoomBitmap(old, UIHelper.dip2px(30.0F, getApplicationContext()), UIHelper.dip2px(30.0F, getApplicationContext()));
        select = ImageUtils.zoomBitmap(select, UIHelper.dip2px(30.0F, getApplicationContext()), UIHelper.dip2px(30.0F, getApplicationContext()));
        selectMark.setIcon(BitmapDescriptorFactory.fromBitmap(select));
        selectMark.setToTop();
        oldMark.setIcon(BitmapDescriptorFactory.fromBitmap(old));
    }

    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
        // A tap on the row that is already selected does nothing. For example, with point 0
        // selected, tapping row 2 makes marker 0 the oldMark and marker 2 the selectMark, so
        // marker 2 is highlighted and marker 0 goes back to the plain icon.
        if (!selectMark.equals(markers.get(pPosition))) {
            matchSelectItem.smoothScrollToPosition(pPosition);
            oldMark = selectMark;
            mathItemsAdapter.setSelectItem(pPosition);
            selectMark = markers.get(pPosition);
            mMarkOnclick();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true in both branches marks the marker click as handled.
        if (!marker.equals(selectMark)) {
            // If the marker is not found in the list, the adapter selection stays as it was and
            // the list scrolls to position 0.
            int selectIndex = 0;
            for (int i = 0; i < markers.size(); i++) {
                if (marker.equals(markers.get(i))) {
                    mathItemsAdapter.setSelectItem(i);
                    selectIndex = i;
                    break;
                }
            }
            matchSelectItem.smoothScrollToPosition(selectIndex);
            oldMark = selectMark;
            selectMark = marker;
            mMarkOnclick();
            return true;
        } else {
            return true;
        }
    }
}
