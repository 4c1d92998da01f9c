/*
 * Reads the route record and up to three waypoints from the Intent, draws the start, waypoints and
 * end as markers, fits the camera to them once the map has loaded, and writes a text summary. Save
 * posts the record through ParamRequest with the method name addfixeddemand. The observer shows a
 * progress dialog, closes it on every reply, and finishes with result 10 only when the backend
 * reports success.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.example.aapinche_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The route page that AddRouteActivity.next() opens: shows home, the waypoints and company on the
 * map with a summary, and saves the route (bs 1 to work, bs 2 home, bs 0 both). A saved route
 * returns result code 10.
 */
public class SelectRoute extends BaseActivity implements View.OnClickListener {
	private RegisterDriverInfo info;
	/**
	 * A missing extra gives 0, which the summary treats as the both-routes case.
	 */
	private int bs;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Collects every drawn marker position so the camera can frame them all.
	 */
	private final LatLngBounds.Builder builder = new LatLngBounds.Builder();

	@Override
	public void initContentView() {
		setContentView(R.layout.select_route);
		setTitle("确认路线", "保存", this);
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		bs = getIntent().getIntExtra("bs", 0);
		// A waypoint slot with zero coordinates is empty.
		List<RegisterDriverInfo.PointEntity> points = new ArrayList<RegisterDriverInfo.PointEntity>();
		// Slots 1 to 3 come from the extras toLat1, toLng1, point1 and so on. Example: if only
		// slots 1 and 3 are set, the result is a two-item list in that order.
		for (int i = 1; i <= 3; i++) {
			double lat = getIntent().getDoubleExtra("toLat" + i, 0d);
			double lng = getIntent().getDoubleExtra("toLng" + i, 0d);
			if (lat != 0d || lng != 0d) {
				RegisterDriverInfo.PointEntity point = new RegisterDriverInfo.PointEntity();
				point.setPointName(getIntent().getStringExtra("point" + i));
				point.setLat(lat);
				point.setLng(lng);
				points.add(point);
			}
		}
		// Replaces any list the record already carried.
		info.setPointList(points);
	}

	@Override
	public void initView() {
		mapView = (MapView) findViewById(R.id.select_route_map);
		mapView.onCreate(new Bundle());
		aMap = mapView.getMap();
		// Start and end use one icon and waypoints another; addMarker skips a null start or end
		// point.
		addMarker(AppContext.startpoint, R.drawable.item_match_upcar_location);
		StringBuilder names = new StringBuilder();
		for (RegisterDriverInfo.PointEntity point : info.getPointList()) {
			addMarker(new LatLonPoint(point.getLat(), point.getLng()), R.drawable.item_match_upcar_latlng);
			names.append(point.getPointName()).append(' ');
		}
		addMarker(AppContext.endpoint, R.drawable.item_match_upcar_location);
		// Bounds are applied only after the map has loaded, because a bounds camera move needs the
		// map's size; 40 is the padding around them.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
			}
		});

		// Each waypoint name is followed by a space, e.g. "A B ".
		String summary = "起点：" + info.getStartaddress() + "\n途经：" + names + "\n终点：" + info.getEndaddress()
				+ "\n时间：" + info.getStarttime() + " - " + info.getEndtime();
		// Go-home times are shown only when both routes are saved together.
		if (bs == 0) {
			summary += "\n下班时间：" + info.getXiabanstarttime() + " - " + info.getXiabanendtime();
		}
		((TextView) findViewById(R.id.select_route_summary)).setText(summary + "\n座位：" + info.getPeoplecoun());
	}

	private void addMarker(LatLonPoint point, int icon) {
		// A null point adds neither a marker nor a bounds entry.
		if (point == null) {
			return;
		}
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		builder.include(latLng);
		aMap.addMarker(new MarkerOptions().position(latLng).icon(
				BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), icon))));
	}

	@Override
	public void initPresenter() {
	}

	@Override
	public void onClick(View v) {
		ParamRequest param = new ParamRequest();
		// The user key and id come from AppContext; the body JSON is built by addfixeddemand.
		String data = DriverConnect.addfixeddemand(AppContext.getUserKey(), AppContext.getUserid(), bs, info);
		param.inithttppost(mContext, "addfixeddemand", data, observer);
	}

	NetManager.JSONObserver observer = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {
			// A reply that is not a JSON object only closes the dialog, with no message and no
			// result.
			cancelDialog();
		}

		@Override
		public void success(JSONObject object) {
			cancelDialog();
			ReturnMode model = MyData.parseObject(object.toString(), ReturnMode.class);
			// Result 10 with an empty Intent tells the opener the route was saved; otherwise the
			// backend's Msg is shown and the page stays open.
			if (model.getSuccess()) {
				setResult(10, new Intent());
				finish();
			} else {
				toast.toastLong(mContext, model.getMsg());
			}
		}

		@Override
		public void onstart() {
			showDialog(mContext, "正在保存路线...");
		}

		@Override
		public void failure(String error) {
			cancelDialog();
			toast.toastLong(mContext, error);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// "SelectRoute" or "SelectRoute1", as AddRouteActivity.onResume reads it.
		AppContext.whichclass = getClass().getSimpleName();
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
