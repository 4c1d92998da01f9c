/*
 * Shows the driver's fixed routes fetched with queryfixeddemandlist_v4. Each row opens
 * AddRouteActivity for editing, and each toggle flips that route's open state through
 * modifyfixedisguanbi. The network observer builds RegisterDriverInfo objects into the shared list
 * and posts message 16, and the handler then fills the slot 1 and slot 2 widgets and their isopen
 * flags. Toggle taps change the isopen flags and the "statue" preferences at once, whatever the
 * reply. When AddRouteActivity returns result 10, the screen either moves to CarPoolingLoading or
 * clears the list and reloads.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.aapinche_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the driver's two fixed routes. Slot 1 (driverInfo1, button1, isopen1) is the trip to work
 * and slot 2 (driverInfo2, button2, isopen2) is the trip home. Rows open AddRouteActivity with bs 1
 * or 2.
 */
public class UserCenterWorkLineActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout onwork, offwork;
	private TextView startplace, endplace, starttime, startplace1, endplace1,
			starttime1;
	private ToggleButton button1, button2;
	/**
	 * Preferences file "statue" holding the last toggled isopen1 and isopen2 values; initView
	 * reads it to set the toggles before server data arrives.
	 */
	private SharedPreferences sp;
	/**
	 * Tracks button2's open state. isopen1 tracks button1's.
	 */
	private boolean isopen2 = true;
	private boolean isopen1 = true;
	private RegisterDriverInfo driverInfo1 = null;
	private RegisterDriverInfo driverInfo2 = null;
	/**
	 * Filled by observer and read by the handler. Every successful response appends to it, so it
	 * must be cleared before a reload, as onActivityResult does; otherwise old routes are counted
	 * again and neither size branch in the handler matches.
	 */
	private List<RegisterDriverInfo> list = new ArrayList<RegisterDriverInfo>();
	/**
	 * Read from the launching intent with default 0; only the value 2 changes what
	 * onActivityResult does.
	 */
	private int bs;
	/**
	 * Created with the activity, so its messages run on the activity's thread and the widget
	 * updates below happen there rather than in the network callback; initContentView also
	 * installs it as mConnectHandler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 16: route list loaded
			if (msg.what == 16) {
				onwork.setEnabled(true);
				offwork.setEnabled(true);
				// With one route, its type picks the slot: type 1 fills the work row and any other
				// type fills the home row. The other row keeps its layout text and its driverInfo
				// stays null, so tapping it opens AddRouteActivity without an "info" extra. With
				// zero or more than two routes, only the enabling above happens.
				if (list.size() == 1) {
					if (list.get(0).getType() == 1) {
						driverInfo1 = list.get(0);
						// isopen holds the server's IsGuanBi value; 0 shows the toggle off and any
						// other value shows it on.
						if (driverInfo1.getIsopen() == 0) {
							button1.setChecked(false);
							isopen1 = false;
						} else {
							button1.setChecked(true);
							isopen1 = true;
						}
						startplace.setText(driverInfo1.getStartaddress());
						endplace.setText(driverInfo1.getEndaddress());
						starttime.setText(driverInfo1.getStarttime());
					} else {
						driverInfo2 = list.get(0);
						if (driverInfo2.getIsopen() == 0) {
							button2.setChecked(false);
							isopen2 = false;
						} else {
							button2.setChecked(true);
							isopen2 = true;
						}
						startplace1.setText(driverInfo2.getStartaddress());
						endplace1.setText(driverInfo2.getEndaddress());
						starttime1.setText(driverInfo2.getStarttime());
					}
				} else if (list.size() == 2) {
					driverInfo1 = list.get(0);
					driverInfo2 = list.get(1);
					if (driverInfo1.getIsopen() == 0) {
						button1.setChecked(false);
						isopen1 = false;
					} else {
						button1.setChecked(true);
						isopen1 = true;
					}
					if (driverInfo2.getIsopen() == 0) {
						button2.setChecked(false);
						isopen2 = false;
					} else {
						button2.setChecked(true);
						isopen2 = true;
					}
					startplace.setText(driverInfo1.getStartaddress());
					endplace.setText(driverInfo1.getEndaddress());
					startplace1.setText(driverInfo2.getStartaddress());
					endplace1.setText(driverInfo2.getEndaddress());
					starttime.setText(driverInfo1.getStarttime());
					starttime1.setText(driverInfo2.getStarttime());
				}
			}
			// 120: request failed
			if (msg.what == 120) {
				onwork.setEnabled(true);
				offwork.setEnabled(true);
			}
		}
	};
	/**
	 * Parses the route list reply; when Success is false nothing is posted and the screen stays as
	 * laid out.
	 */
	NetManager.JSONObserver observer = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {
		}

		@Override
		public void success(JSONObject object) {
			try {
				boolean success = object.getBoolean("Success");
				if (success) {
					JSONArray array = object.getJSONArray("Data");
					// Each Data entry carries a fixedDemand object and its pointList array.
					for (int i = 0; i < array.length(); i++) {
						JSONObject Ob_FixedDemand = array.getJSONObject(i)
								.getJSONObject("fixedDemand");
						JSONArray point = array.getJSONObject(i).getJSONArray(
								"pointList");
						MyData.parseObject(
								Ob_FixedDemand.toString(),
								RegisterDriverInfo.class);
						// Each key read here must exist with a convertible value. A missing one
						// throws JSONException, which ends the loop and skips message 16, while
						// entries from earlier iterations stay in list.
						Ob_FixedDemand.getInt("ID");
						Ob_FixedDemand.getInt("UserID");
						Ob_FixedDemand.getInt("UserType");
						String StartAddress = Ob_FixedDemand
								.getString("StartAddress");
						String EndAddress = Ob_FixedDemand
								.getString("EndAddress");
						String StartLng = Ob_FixedDemand.getString("StartLng");
						String StartLat = Ob_FixedDemand.getString("StartLat");
						String EndLng = Ob_FixedDemand.getString("EndLng");
						String EndLat = Ob_FixedDemand.getString("EndLat");
						String StartTime = Ob_FixedDemand
								.getString("StartTime");
						String EndTime = Ob_FixedDemand.getString("EndTime");
						Ob_FixedDemand.getString("CreateTime");
						String PeopleCount = Ob_FixedDemand
								.getString("PeopleCount");
						int StartOwnerID = Ob_FixedDemand.getInt("StartOwnerID");
						int EndOwnerID = Ob_FixedDemand.getInt("EndOwnerID");
						Ob_FixedDemand.getDouble("Distance");
						Ob_FixedDemand.getInt("IsGuoQi");
						int PlanNumber = Ob_FixedDemand.getInt("PlanNumber");
						int DemandType = Ob_FixedDemand.getInt("DemandType");
						int IsGuanBi = Ob_FixedDemand.getInt("IsGuanBi");
						Ob_FixedDemand.getString("GuoQiTime");
						List<RegisterDriverInfo.PointEntity> pointEntities = MyData.parseArray(point.toString(),
								RegisterDriverInfo.PointEntity.class);

						RegisterDriverInfo driverInfo = new RegisterDriverInfo();
						driverInfo.setPointList(pointEntities);
						driverInfo.setStartaddress(StartAddress);
						driverInfo.setEndaddress(EndAddress);
						driverInfo.setStarttime(StartTime);
						driverInfo.setEndtime(EndTime);
						driverInfo.setFromlat(Double.parseDouble(StartLat));
						driverInfo.setFromlng(Double.parseDouble(StartLng));
						driverInfo.setTolat(Double.parseDouble(EndLat));
						driverInfo.setTolng(Double.parseDouble(EndLng));
						// IsGuanBi is stored as isopen, which the handler reads with 0 meaning
						// off.
						driverInfo.setIsopen(IsGuanBi);
						driverInfo.setStartownerid(String.valueOf(StartOwnerID));
						driverInfo.setEndownerid(String.valueOf(EndOwnerID));
						driverInfo.setPeoplecoun(PeopleCount);
						driverInfo.setSbnum(PlanNumber);
						// DemandType decides the slot only when a single route comes back.
						driverInfo.setType(DemandType);

						list.add(driverInfo);
					}
					handler.sendEmptyMessage(16);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {
			// Only re-enables the rows; routes already shown stay unchanged.
			handler.sendEmptyMessage(120);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the current route, if loaded, as Serializable extra "info"; without it
		// AddRouteActivity gets only bs. Request code 0 is never checked, because onActivityResult
		// switches on the result code.
		case R.id.setroute_gowork:
			Intent intent = new Intent(UserCenterWorkLineActivity.this,
					AddRouteActivity.class);
			intent.putExtra("bs", 1);
			if (driverInfo1 != null) {
				Bundle mbBundle = new Bundle();
				mbBundle.putSerializable("info", driverInfo1);
				intent.putExtras(mbBundle);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.setroute_offwork:
			Intent intent1 = new Intent(UserCenterWorkLineActivity.this,
					AddRouteActivity.class);
			if (driverInfo2 != null) {
				Bundle mbBundle1 = new Bundle();
				mbBundle1.putSerializable("info", driverInfo2);
				intent1.putExtras(mbBundle1);
			}
			// Same as the work row, but with bs 2.
			intent1.putExtra("bs", 2);
			startActivityForResult(intent1, 0);
			break;
		case R.id.carpoolingloading_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.setroute);
		// Hands this screen's handler to BaseActivity through mConnectHandler.
		mConnectHandler = handler;
		bs = getIntent().getIntExtra("bs", 0);

	}

	@Override
	public void initView() {
		sp = getSharedPreferences("statue",
				Context.MODE_PRIVATE);
		onwork = (LinearLayout) findViewById(R.id.setroute_gowork);
		offwork = (LinearLayout) findViewById(R.id.setroute_offwork);
		startplace = (TextView) findViewById(R.id.setroute_start_place);
		endplace = (TextView) findViewById(R.id.setroute_end_place);
		starttime = (TextView) findViewById(R.id.setroute_time);
		startplace1 = (TextView) findViewById(R.id.setroute_start_place1);
		endplace1 = (TextView) findViewById(R.id.setroute_end_place1);
		starttime1 = (TextView) findViewById(R.id.setroute_time1);
		button1 = (ToggleButton) findViewById(R.id.setroute_tog1);
		button2 = (ToggleButton) findViewById(R.id.setroute_tog2);
		TextView right = (TextView) findViewById(R.id.title_right);
		right.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.titles);
		title.setText("路线设置");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
		RelativeLayout start_area = (RelativeLayout) findViewById(R.id.start_area);
		RelativeLayout start_area1 = (RelativeLayout) findViewById(R.id.start_area1);

		back.setOnClickListener(this);
		onwork.setOnClickListener(this);
		offwork.setOnClickListener(this);
		// Set from preferences (default on) until message 16 overwrites them with server state;
		// the isopen fields start true and are not read from preferences.
		button1.setChecked(sp.getBoolean("isopen1", true));
		button2.setChecked(sp.getBoolean("isopen2", true));
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ParamRequest param = new ParamRequest();
				String data_loading;
				// isopen1 true means the route is currently open, so a tap sends 0 and stores false,
				// and the reverse. The flag and preference change before the reply arrives, and
				// jsonobserver does not act on the reply.
				if (isopen1) {
					// Request arguments: user key and id from preferences, route number 1, and the
					// new state, 0 or 1.
					data_loading = DriverConnect.setstatue(PreferencesUtils
							.getStringPreference(getApplicationContext(),
									"mUserKey", null),
							PreferencesUtils.getIntPreference(
									getApplicationContext(), "mUserId", 0), 1,
							0);
					isopen1 = false;
					sp.edit().putBoolean("isopen1", isopen1).commit();
				} else {
					data_loading = DriverConnect.setstatue(PreferencesUtils
							.getStringPreference(getApplicationContext(),
									"mUserKey", null),
							PreferencesUtils.getIntPreference(
									getApplicationContext(), "mUserId", 0), 1,
							1);
					isopen1 = true;
					sp.edit().putBoolean("isopen1", isopen1).commit();
				}

				param.inithttppost(mContext, "modifyfixedisguanbi",
						data_loading, jsonobserver);

			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ParamRequest param = new ParamRequest();
				String data_loading;
				// Same toggle as button1, but for slot 2: route argument 2, the isopen2 field, and
				// key "isopen2".
				if (isopen2) {
					data_loading = DriverConnect.setstatue(PreferencesUtils
							.getStringPreference(getApplicationContext(),
									"mUserKey", null),
							PreferencesUtils.getIntPreference(
									getApplicationContext(), "mUserId", 0), 2,
							0);
					isopen2 = false;
					sp.edit().putBoolean("isopen2", isopen2).commit();
				} else {
					data_loading = DriverConnect.setstatue(PreferencesUtils
							.getStringPreference(getApplicationContext(),
									"mUserKey", null),
							PreferencesUtils.getIntPreference(
									getApplicationContext(), "mUserId", 0), 2,
							1);
					isopen2 = true;
					sp.edit().putBoolean("isopen2", isopen2).commit();
				}

				param.inithttppost(mContext, "modifyfixedisguanbi",
						data_loading, jsonobserver);

			}
		});
		// Initial load; its reply goes to observer and then to message 16.
		ParamRequest param = new ParamRequest();
		String data1 = DriverConnect.getroute(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey",
						null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
		param.inithttppost(mContext, "queryfixeddemandlist_v4", data1, observer);
	}

	@Override
	public void initPresenter() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 10 is handled; any other return leaves the screen as it is.
		switch (resultCode) {
		case 10:

			// bs comes from this activity's own launching intent, not from the row that was
			// tapped.
			if (bs == 2) {
				Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
				startActivity(intent2);
				finish();
			} else {
				// Cleared before refetching because observer appends to list.
				list.clear();
				ParamRequest param = new ParamRequest();
				String data1 = DriverConnect.getroute(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId", 0));
				param.inithttppost(mContext, "queryfixeddemandlist_v4", data1,
						observer);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen in the shared static field AppContext.whichclass.
		AppContext.whichclass = "SetRoute";
	}
	/**
	 * Receives the toggle requests' replies; any parse exception is swallowed.
	 */
	NetManager.JSONObserver jsonobserver = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {
		}

		@Override
		public void success(JSONObject object) {
			try {
				ReturnMode model = MyData.parseObject(object.toString(),
						ReturnMode.class);
				model.getSuccess().booleanValue();
			} catch (Exception e) {
			}
		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {

		}
	};
}
