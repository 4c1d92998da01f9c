/*
 * Map point picker. initView centres the map on the LAT and LONG extras when given. Each tap
 * replaces the marker and starts an asynchronous reverse geocode, whose reply fills the address
 * line. The confirm button returns a result only after a reply has set placeName, and each new tap
 * clears it again.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.util.toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.aapinche_driver.R;

/**
 * Picks a place on the map: a tap marks the point and looks up its address; confirming returns
 * placeName, lat and lon.
 */
public class PoiPlaceActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
	private MapView mapView;
	private AMap aMap;
	private TextView addressView;
	private GeocodeSearch geocodeSearch;
	private LatLng point;
	private String placeName;

	@Override
	public void initContentView() {
		setContentView(R.layout.poi_place);
		String hint = getIntent().getStringExtra("hint");
		// The title comes from the hint extra when one is given; the right button "确定" routes to
		// onClick.
		setTitle(hint == null ? "地图选点" : hint, "确定", this);
	}

	@Override
	public void initView() {
		addressView = (TextView) findViewById(R.id.poi_place_address);
		mapView = (MapView) findViewById(R.id.poi_place_map);
		// The MapView must receive onCreate before getMap. A fresh Bundle is passed, so no saved
		// map state is restored.
		mapView.onCreate(new Bundle());
		aMap = mapView.getMap();
		aMap.setOnMapClickListener(this);
		double lat = getIntent().getDoubleExtra("LAT", 0d);
		double lng = getIntent().getDoubleExtra("LONG", 0d);
		// Both extras default to 0, so a missing or (0, 0) position leaves the camera where the
		// SDK puts it; otherwise the map zooms to level 15 at that point.
		if (lat != 0d || lng != 0d) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
		}
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void initPresenter() {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		point = latLng;
		// Cleared so that confirm is refused until the reverse geocode for this point answers.
		placeName = null;
		// Clears the map so only the latest marker remains.
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.item_match_upcar_location))));
		// Search radius 200 with AMAP coordinates; the answer arrives later in
		// onRegeocodeSearched.
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
				new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 with a non-null formatted address counts. Anything else shows no_result and
		// leaves placeName null.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			placeName = result.getRegeocodeAddress().getFormatAddress();
			addressView.setText(placeName);
		} else {
			addressView.setText(R.string.no_result);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onClick(View v) {
		if (placeName == null) {
			toast.toastShort(mContext, "请在地图上点选位置");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("placeName", placeName);
		intent.putExtra("lat", point.latitude);
		intent.putExtra("lon", point.longitude);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Lifecycle calls are forwarded to the MapView, which the map SDK needs in order to run and
	 * release its rendering.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
