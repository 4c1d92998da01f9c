/*
 * Drives the screen where a driver sets up a commute route: a start and an end place, up to three
 * passing points, a seat count and times. The "bs" extra picks the form: 1 is the to-work route, 2
 * the to-home route, and any other value asks for both. Place rows open
 * SearchHomeAndCompanyActivity for a result and write the answer into info, into the screen and
 * into AppContext.startpoint/endpoint. Choosing a start or end also posts a "matchpoint" request
 * whose list opens MathItemsActivity, and result code 10 from any child closes this screen too.
 * changeButton gates the next button, and next() checks the times and forwards info and the
 * passing points to SelectRoute or SelectRoute1.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.SelectDateTimeDialog;
import com.lanrono.driver.adapter.VochersItemDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.amap.api.services.core.LatLonPoint;
import com.example.aapinche_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SelectDateTimeDialog.SelectDateTime so the shared time dialog reports the chosen time
 * to setTimeDate; the field type says which of the four time rows opened it.
 */
public class AddRouteActivity extends BaseActivity implements View.OnClickListener,SelectDateTimeDialog.SelectDateTime{
	/**
	 * The route being built, read from the "info" extra or created empty. It is filled by
	 * onActivityResult and next() and passed on under the same key.
	 */
	private RegisterDriverInfo info;
	private TextView company;
	private TextView home;
	private Button next;
	private LinearLayout layout_sb;
	private LinearLayout layout_xb;
	/**
	 * Which time row the dialog is editing: 1 starttime, 2 worktime, 3 worktime1, 4 comehometime;
	 * setTimeDate writes to the matching view.
	 */
	private int type = 0;
	/**
	 * Starts as AppContext.mLat/mLng and is replaced by the chosen start place; every search
	 * screen gets it as its centre.
	 */
	private double fromLat;
	private double fromLng;
	private TextView starttime;
	private TextView worktime;
	private TextView worktime1;
	private TextView comehometime;
	private TextView seat;
	/**
	 * Route mode from the "bs" extra: 1 to work, 2 to home, any other value (default 0) both
	 * directions at once.
	 */
	private int bs = 0;
	private List<String> seats = new ArrayList<String>();
	private TextView homeview;
	private TextView companyview;
	/**
	 * Coordinates of passing points 1 to 3; 0 marks a point that was never chosen or was deleted,
	 * and next() sends them as they are.
	 */
	private double toLat1 = 0d;
	private double toLng1 = 0d;
	private double toLat2 = 0d;
	private double toLng2 = 0d;
	private double toLat3 = 0d;
	private double toLng3 = 0d;
	/**
	 * One entry per passing-point row, kept in step with each row's visibility, so add1 can find
	 * the first hidden row by index.
	 */
	private List<Integer> pointVisibility = new ArrayList<Integer>();
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private TextView addview1;
	private TextView addview2;
	private TextView addview3;
	/**
	 * Number of passing-point rows shown, 0 to 3; the delete and add handlers read it before
	 * changing it to decide whether add or add1 should show.
	 */
	private int addnum;
	private SelectDateTimeDialog.DemandType mDemandType;
	private ImageView add1;
	private ImageView add;
	private AdressInfo adressInfo;
	/**
	 * Nearby areas returned by matchpoint, with the place just chosen put in front before the list
	 * goes to MathItemsActivity.
	 */
	private List<AdressInfo> listpoint;
	/**
	 * Set to "home" or "company" when a start or end search opens; the code-10 result branch reads
	 * it to know which end to update.
	 */
	private String searchType;//用来标注是候选地址的起点还是终点
	private SelectDateTimeDialog selectDateTimeDialog;//时间选择
	/**终点-位置*/
	private double toLat;
	private double toLng;
	/**
	 * Names of the passing points, sent with next() next to their coordinates; null for a point
	 * never chosen.
	 */
	private String point1,point2,point3;
	/**
	 * Gets the seat choice posted by VochersItemDialog on the main thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.what is an index into seats, which holds "1".."4": index 2 shows "3".
			// Out-of-range indexes are ignored.
			if(msg.what<seats.size()){
				seat.setText(seats.get(msg.what));
				changeButton();
			}
			
		};
	};
	@Override
	public void initContentView() {
		// Runs before initView, so info, bs, the seat options and the row flags are ready when the
		// views are filled.
		setContentView(R.layout.linesetup);
		
		// With no "info" extra a fresh RegisterDriverInfo is created, so the setters used later
		// have an object to write to.
		try {
			info=(RegisterDriverInfo) getIntent().getSerializableExtra("info");
			if(info==null){
				info = new RegisterDriverInfo();
			}
		} catch (Exception e) {

		}
		// AppContext.mLng/mLat are strings; an empty one leaves the coordinate at 0. Parsing goes
		// through float, so only float precision reaches the double.
		if(!AppContext.mLng.equals("")){
			fromLng = Float.parseFloat(AppContext.mLng);
		}
		if(!AppContext.mLat.equals("")){
			fromLat = Float.parseFloat(AppContext.mLat);
		}
		
		// Without the extra, bs stays 0 and the screen shows both the to-work and to-home
		// sections.
		bs = getIntent().getIntExtra("bs", 0);
		
	    // Seat options "1" to "4"; the dialog and the handler refer to them by index 0 to 3.
	    seats.add("1");
	    seats.add("2");
	    seats.add("3");
	    seats.add("4");
	    // All three passing-point rows start hidden; initView shows the ones info already holds.
	    pointVisibility.add(View.GONE);
	    pointVisibility.add(View.GONE);
	    pointVisibility.add(View.GONE);
	    
	}
	@Override
	public void initView() {
		layout1 = (LinearLayout) findViewById(R.id.pointlayout1);
		layout2 = (LinearLayout) findViewById(R.id.pointlayout2);
		layout3 = (LinearLayout) findViewById(R.id.pointlayout3);
		
		// The list order matches pointVisibility, so index 0 to 2 names the same row in both
		// lists.
		layouts.add(layout1);
		layouts.add(layout2);
		layouts.add(layout3);
		
		addview1 = (TextView) findViewById(R.id.point1);
		addview2 = (TextView) findViewById(R.id.point2);
		addview3 = (TextView) findViewById(R.id.point3);
		ImageView delete1 = (ImageView) findViewById(R.id.delete1);
		ImageView delete2 = (ImageView) findViewById(R.id.delete2);
		ImageView delete3 = (ImageView) findViewById(R.id.delete3);
		add1 = (ImageView) findViewById(R.id.add1);
		add = (ImageView) findViewById(R.id.add);
		
		homeview = (TextView) findViewById(R.id.start_ps);
		companyview = (TextView) findViewById(R.id.end_ps);
		layout_sb = (LinearLayout) findViewById(R.id.linesetup_sb);
		layout_xb = (LinearLayout) findViewById(R.id.linesetup_xb);
		
		TextView title = (TextView) findViewById(R.id.linesetup_title);
		RelativeLayout start_layout = (RelativeLayout) findViewById(R.id.start_area);
		RelativeLayout end_layout = (RelativeLayout) findViewById(R.id.end_area);
		LinearLayout choiceseat = (LinearLayout) findViewById(R.id.choice_seat);
		
		LinearLayout starttime_layout = (LinearLayout) findViewById(R.id.linesetup_starttime_layout);
		LinearLayout worktime_layout = (LinearLayout) findViewById(R.id.linesetup_worktime_layout);
		LinearLayout worktime1_layout = (LinearLayout) findViewById(R.id.linesetup_worktime1_layout);
		LinearLayout comehometime_layout = (LinearLayout) findViewById(R.id.linesetup_comehometime_layout);
		
		home = (TextView) findViewById(R.id.start_place);
		company = (TextView) findViewById(R.id.end_place);
		seat  = (TextView) findViewById(R.id.seat_num);
		// Default seat count is "3"; in modes 1 and 2 it is replaced right after by info's people
		// count.
		seat.setText("3");
		
		starttime  = (TextView) findViewById(R.id.linesetup_starttime);
		worktime  = (TextView) findViewById(R.id.linesetup_worktime);
		worktime1  = (TextView) findViewById(R.id.linesetup_worktime1);
		comehometime  = (TextView) findViewById(R.id.linesetup_comehometime);
		next = (Button) findViewById(R.id.next_btn);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.linesetup_back);
		layout.setOnClickListener(this);
		next.setOnClickListener(this);
		choiceseat.setOnClickListener(this);
		starttime_layout.setOnClickListener(this);
		worktime_layout.setOnClickListener(this);
		worktime1_layout.setOnClickListener(this);
		comehometime_layout.setOnClickListener(this);
		start_layout.setOnClickListener(this);
    	end_layout.setOnClickListener(this);
    	add.setOnClickListener(this);
    	add1.setOnClickListener(this);
    	delete1.setOnClickListener(this);
    	delete2.setOnClickListener(this);
    	delete3.setOnClickListener(this);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
    	//判断是上班路线还是下班路线————————————————————————————————————————————————
    	if(bs == 1){
    		// To-work mode hides the going-home section and fills start, end, both times and seats
    		// from info.
    		title.setText("上班线路");
    		layout_xb.setVisibility(View.GONE);
    		home.setText(info.getStartaddress());
    		company.setText(info.getEndaddress());
    		starttime.setText(info.getStarttime());
    		worktime.setText(info.getEndtime());
    		seat.setText(info.getPeoplecoun());
    		// Enabled here, but the changeButton call at the end of initView recomputes this from
    		// the fields.
    		next.setEnabled(true);
    		next.setBackgroundResource(R.drawable.red_button);
    		
    		//家所在地址经纬度
    	   LatLonPoint startpoint=new LatLonPoint(info.getFromlat(), info.getFromlng());
    	   // In to-work mode the start (home) goes to AppContext.startpoint and the end (company)
    	   // to AppContext.endpoint.
    	   AppContext.startpoint=startpoint;
    		//公司所在地址的经纬度
    	   LatLonPoint endpoint=new LatLonPoint(info.getTolat(), info.getTolng());
    	   AppContext.endpoint=endpoint;
    	}else if(bs == 2){
    		// To-home mode swaps the labels and hints, so the start row holds the company and the
    		// end row holds home.
    		homeview.setText("公司");
        	companyview.setText("家");
    		home.setHint("请输入公司所在大厦");
    		company.setHint("请输入家庭所在小区");
    		title.setText("下班线路");
    		layout_sb.setVisibility(View.GONE);
    		home.setText(info.getStartaddress());
    		company.setText(info.getEndaddress());
    		worktime1.setText(info.getStarttime());
    		comehometime.setText(info.getEndtime());
    		seat.setText(info.getPeoplecoun());
    		next.setEnabled(true);
    		next.setBackgroundResource(R.drawable.red_button);
    		
    		//公司所在经纬度
    		LatLonPoint startpoint1=new LatLonPoint(info.getFromlat(), info.getFromlng());
     	    // The from-coordinates (company) go to AppContext.endpoint and the to-coordinates
     	    // (home) to startpoint, so in both modes startpoint stays home and endpoint stays
     	    // company.
     	    AppContext.endpoint=startpoint1;
     	    //家所在地址的经纬度
     	    LatLonPoint endpoint1=new LatLonPoint(info.getTolat(), info.getTolng());
     	    AppContext.startpoint=endpoint1;
    	}
    	
    	
    	// Restores saved passing points into rows in list order, one row per entry. Each adds one
    	// to addnum and hides add. Entries 0 and 1 keep add1 visible and any later entry hides it,
    	// since the third row is then in use. Example: two saved points give addnum 2, rows 1 and
    	// 2 shown and add1 visible.
    	List<RegisterDriverInfo.PointEntity> pointEntities = info.getPointList();
    	if(pointEntities != null){
    		for (int i = 0; i < pointEntities.size(); i++) {
    			add.setVisibility(View.GONE);
        		addnum++;
        		layouts.get(i).setVisibility(View.VISIBLE);
        		pointVisibility.set(i, View.VISIBLE);
        		if(i==0){
        			point1 = pointEntities.get(i).getPointName();
        			toLat1 = pointEntities.get(i).getLat();
        			toLng1 = pointEntities.get(i).getLng();
        			addview1.setText(pointEntities.get(i).getPointName());
        			add1.setVisibility(View.VISIBLE);
        		}else if(i==1){
        			point2 = pointEntities.get(i).getPointName();
        			toLat2 = pointEntities.get(i).getLat();
        			toLng2 = pointEntities.get(i).getLng();
        			addview2.setText(pointEntities.get(i).getPointName());
        			add1.setVisibility(View.VISIBLE);
        		}else{
        			point3 = pointEntities.get(i).getPointName();
        			toLat3 = pointEntities.get(i).getLat();
        			toLng3 = pointEntities.get(i).getLng();
        			addview3.setText(pointEntities.get(i).getPointName());
        			add1.setVisibility(View.GONE);
        		}
    		}
    	}
    	
    	
    	//时间选择
		selectDateTimeDialog=new SelectDateTimeDialog(mContext, this, false);

    	// Sets the next button from whatever the mode branch and the saved points filled in.
    	changeButton();
	}
	
	@Override
	public void initPresenter() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When AppContext.whichclass names SelectRoute or SelectRoute1 and no passing-point row is
		// shown, the first row is opened, the same as tapping add.
		if("SelectRoute".equals(AppContext.whichclass) || "SelectRoute1".equals(AppContext.whichclass)){
			if(addnum == 0){
				addnum++;
				layout1.setVisibility(View.VISIBLE);
				add.setVisibility(View.GONE);
				add1.setVisibility(View.VISIBLE);
				pointVisibility.set(0, View.VISIBLE);
			}
		}
		
		// Resetting the marker means the block above runs again only if some screen sets
		// whichclass back to one of those names.
		AppContext.whichclass = "Linesetup";
	}
	@Override
	public void onClick(View v) {
		Intent intent1;
		switch (v.getId()) {
		case R.id.linesetup_back:
			finish();
			break;
		// Start search, request code 0. The hint follows the mode because in to-home mode the
		// start row is the company.
		case R.id.start_area:		
            searchType = "home";//标记为起点
			intent1 = new Intent();
			intent1.setClass(AddRouteActivity.this, SearchHomeAndCompanyActivity.class);
			if(bs == 2){
				intent1.putExtra("hint", "请输入公司所在大厦");
			}else{
				intent1.putExtra("hint", "请输入家庭所在小区");
			}
			intent1.putExtra("searchType", "home");//标记为起点

			String startAddressstr=home.getText().toString();
			// The centre goes under "intent_Longitude" and "Latitude"; the three passing-point
			// searches use the same keys and the same centre.
			intent1.putExtra("intent_Longitude", fromLng);
			intent1.putExtra("Latitude", fromLat);
			intent1.putExtra("place", startAddressstr);
			startActivityForResult(intent1, 0);
			break;
		// Each passing-point row opens the same search with its own request code: row 1 uses 2,
		// row 2 uses 3, row 3 uses 4.
		case R.id.pointlayout1:
			intent1 = new Intent();
			intent1.setClass(AddRouteActivity.this, SearchHomeAndCompanyActivity.class);
			intent1.putExtra("hint", "请输入途经点");
			intent1.putExtra("searchType", "Passing");

			String startAddressstr0=addview1.getText().toString();
			intent1.putExtra("intent_Longitude", fromLng);
			intent1.putExtra("Latitude", fromLat);
			intent1.putExtra("place", startAddressstr0);
			startActivityForResult(intent1, 2);
			break;
			
		// Clears row 1's coordinates and hides it. addnum is still the count before the delete: at
		// 3, add1 had been hidden and comes back; at 1, this was the only row, so add returns
		// instead of add1.
		case R.id.delete1:
			toLat1 = 0d;
			toLng1 = 0d;
			layout1.setVisibility(View.GONE);
			addview1.setText("");
			pointVisibility.set(0, View.GONE);
			if(addnum == 3){
				add1.setVisibility(View.VISIBLE);
			}else if(addnum == 1){
				add1.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			}
			// The decrement comes after the checks so they see the count before the delete;
			// delete2 and delete3 follow the same order.
			addnum--;
			break;
		case R.id.pointlayout2:
			intent1 = new Intent();
			intent1.setClass(AddRouteActivity.this, SearchHomeAndCompanyActivity.class);
			intent1.putExtra("hint", "请输入途经点");
			intent1.putExtra("searchType", "Passing");

			String startAddressstr1=addview2.getText().toString();
			intent1.putExtra("intent_Longitude", fromLng);
			intent1.putExtra("Latitude", fromLat);
			intent1.putExtra("place", startAddressstr1);
			startActivityForResult(intent1, 3);
			break;
		case R.id.delete2:
			toLat2 = 0d;
			toLng2 = 0d;
			addview2.setText("");
			pointVisibility.set(1, View.GONE);
			if(addnum == 3){
				add1.setVisibility(View.VISIBLE);
			}else if(addnum == 1){
				add1.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			}
			addnum--;
			layout2.setVisibility(View.GONE);
			break;
		case R.id.pointlayout3:
			intent1 = new Intent();
			intent1.setClass(AddRouteActivity.this, SearchHomeAndCompanyActivity.class);
			intent1.putExtra("hint", "请输入途经点");
			intent1.putExtra("searchType", "Passing");

			String startAddressstr2=addview3.getText().toString();
			intent1.putExtra("intent_Longitude", fromLng);
			intent1.putExtra("Latitude", fromLat);
			intent1.putExtra("place", startAddressstr2);
			startActivityForResult(intent1, 4);
			break;
		case R.id.delete3:
			toLat3 = 0d;
			toLng3 = 0d;
			addview3.setText("");
			pointVisibility.set(2, View.GONE);
			if(addnum == 3){
				add1.setVisibility(View.VISIBLE);
			}else if(addnum == 1){
				add1.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			}
			addnum--;
			layout3.setVisibility(View.GONE);
			break;
			
		// End search, request code 1. In to-home mode the end row is home, so the hints are
		// swapped.
		case R.id.end_area:
	        searchType = "company";
	        intent1 = new Intent();
		    intent1.setClass(AddRouteActivity.this, SearchHomeAndCompanyActivity.class);
		    if(bs == 2){
				intent1.putExtra("hint", "请输入家庭所在小区");
			}else{
				intent1.putExtra("hint", "请输入公司所在大厦");
			}
		    
		    intent1.putExtra("searchType", "company");
			
			String endAddressstr=company.getText().toString();
			intent1.putExtra("intent_Longitude", fromLng);
			intent1.putExtra("Latitude", fromLat);
			intent1.putExtra("place", endAddressstr);
			startActivityForResult(intent1, 1);
			break;
		// Shows the first hidden row, which refills a gap left by a delete. When addnum is 2
		// before the increment, this row is the third one, so add1 hides. Example: rows 1 and 3
		// shown after deleting row 2; add1 shows row 2, addnum becomes 3 and add1 goes away.
		case R.id.add1:
			for (int i = 0; i < pointVisibility.size(); i++) {
				if(pointVisibility.get(i) ==View.GONE){
					layouts.get(i).setVisibility(View.VISIBLE);
        			pointVisibility.set(i, View.VISIBLE);	
        			if(addnum == 2){
						add1.setVisibility(View.GONE);
					}
        			break;
				}
			}
			addnum++;
			break;
		// Only shown when no row is open; it opens row 1 and hands over to add1 for further rows.
		case R.id.add:
			addnum++;
			layout1.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			add1.setVisibility(View.VISIBLE);
			pointVisibility.set(0, View.VISIBLE);
			break;
		// Records the target row in type and sets the wheels from the row's current text via
		// initSelectTimeNumber before showing the dialog.
		case R.id.linesetup_starttime_layout:
			type = 1;
			 try {
				 initSelectTimeNumber(starttime.getText().toString());
				 selectDateTimeDialog.setIsTime(true);
				 selectDateTimeDialog. setTitleHint("上班出发时间");
				 selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				 selectDateTimeDialog.setDemand(mDemandType);
				 selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case R.id.linesetup_worktime_layout:
			type = 2;
			 try {
				 initSelectTimeNumber(worktime.getText().toString());
				 selectDateTimeDialog.setIsTime(true);
				 selectDateTimeDialog. setTitleHint("上班打卡时间");
				 selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				 selectDateTimeDialog.setDemand(mDemandType);
				 selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case R.id.linesetup_worktime1_layout:
			type = 3;
			 try {
				 initSelectTimeNumber(worktime1.getText().toString());
				 selectDateTimeDialog.setIsTime(true);
				 selectDateTimeDialog. setTitleHint("下班打卡时间");
				 selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				 selectDateTimeDialog.setDemand(mDemandType);
				 selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.linesetup_comehometime_layout:
			type = 4;
			 try {
				 initSelectTimeNumber(comehometime.getText().toString());
				 selectDateTimeDialog.setIsTime(true);
				 selectDateTimeDialog. setTitleHint("到家时间");
				 selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				 selectDateTimeDialog.setDemand(mDemandType);
				 selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.choice_seat:
			// The dialog gets the seat list and current value and reports the chosen index to
			// handler.
			VochersItemDialog vochersItemDialog=new VochersItemDialog(AddRouteActivity.this,handler, seats, seat.getText().toString());
			vochersItemDialog.show();
			break;	
		case R.id.next_btn:
			next();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled search with no data returns at once, so changeButton does not run.
		if(data == null){
			return;
		}
		switch (resultCode) {
		case RESULT_OK:
			// Recreated on each result; only the start (code 0) and end (code 1) branches fill it,
			// and observe puts it first in the MathItemsActivity list.
			adressInfo = new AdressInfo();
			String s=data.getStringExtra("placeName");
			// An absent "streed" extra counts as empty. Example: street "A Rd." and place "Tower"
			// give the label "A Rd.Tower".
			String street=data.getStringExtra("streed")==null?"":
				data.getStringExtra("streed");
			s=street+s;
			String id = data.getStringExtra("id");
			
			if(requestCode==0){
				//起点
				home.setText(s);
				// Coordinates default to 0.0 when the extra is missing.
				fromLat =data.getDoubleExtra("lat", 0.0d);
				fromLng = data.getDoubleExtra("lon", 0.0d);
				
				adressInfo.setID(0);
				adressInfo.setLat(fromLat);
				adressInfo.setLng(fromLng);
				adressInfo.setAlias(s);

				LatLonPoint startpoint=new LatLonPoint(fromLat, fromLng);
				// In to-home mode the start row is the company, so it goes to AppContext.endpoint
				// and startpoint keeps home.
				if(bs == 1){
					AppContext.startpoint=startpoint;
				}else if(bs == 2){
					AppContext.endpoint=startpoint;
				}else{
					AppContext.startpoint=startpoint;
				}
				info.setFromlat(fromLat);
				info.setFromlng(fromLng);
				info.setStartaddress(s);
				// A missing id is stored as "0", so info always holds an id string once a start is
				// chosen.
				if(id == null){
					info.setStartownerid("0");
				}else{
					info.setStartownerid(id);
				}
				
				// Asks for nearby areas around the chosen start; longitude goes first in the call,
				// and observe handles the reply.
				showDialog(mContext, "正在查询附件商圈");
				ParamRequest param = new ParamRequest();
				String datas = DriverConnect.matchpoint(fromLng+"", fromLat+"");
				param.inithttppost(mContext, "matchpoint", datas, observe);
				
			}
			// A place picked in MathItemsActivity returns under request code 10 with RESULT_OK.
			// searchType decides which end it replaces, using the same mapping as codes 0 and 1
			// but with no new matchpoint lookup.
			if(requestCode == 10){
				if("home".equals(searchType)){
					home.setText(s);
					fromLat =data.getDoubleExtra("lat", 0.0d);
					fromLng = data.getDoubleExtra("lon", 0.0d);
					LatLonPoint startpoint=new LatLonPoint(fromLat, fromLng);
					if(bs == 1){
						AppContext.startpoint=startpoint;
					}else if(bs == 2){
						AppContext.endpoint=startpoint;
					}else{
						AppContext.startpoint=startpoint;
					}
					info.setFromlat(fromLat);
					info.setFromlng(fromLng);
					info.setStartaddress(s);
					if(id == null){
						info.setStartownerid("0");
					}else{
						info.setStartownerid(id);
					}
					
					
				}else if("company".equals(searchType)){
					company.setText(s);
					toLat =data.getDoubleExtra("lat", 0.0d);
					toLng = data.getDoubleExtra("lon", 0.0d);
					LatLonPoint startpoint=new LatLonPoint(toLat, toLng);
					if(bs == 1){
						AppContext.endpoint=startpoint;
					}else if(bs == 2){
						AppContext.startpoint=startpoint;
					}else{
						AppContext.endpoint=startpoint;
					}
					info.setTolat(toLat);
					info.setTolng(toLng);
					info.setEndaddress(s);
					if(id == null){
						info.setEndownerid("0");
					}else{
						info.setEndownerid(id);
					}
					
				}
				
			}
			
			// End place, the same steps as code 0: in to-home mode the end row is home, so it goes
			// to AppContext.startpoint.
			if(requestCode==1){
				company.setText(s);
				//终点
				toLat =data.getDoubleExtra("lat", 0.0d);
				toLng = data.getDoubleExtra("lon", 0.0d);
				LatLonPoint startpoint=new LatLonPoint(toLat, toLng);
				
				adressInfo.setID(0);
				adressInfo.setLat(toLat);
				adressInfo.setLng(toLng);
				adressInfo.setAlias(s);

				if(bs == 1){
					AppContext.endpoint=startpoint;
				}else if(bs == 2){
					AppContext.startpoint=startpoint;
				}else{
					AppContext.endpoint=startpoint;
				}
				info.setTolat(toLat);
				info.setTolng(toLng);
				info.setEndaddress(s);
				if(id == null){
					info.setEndownerid("0");
				}else{
					info.setEndownerid(id);
				}
				
				// Same nearby-area lookup as for the start, around the chosen end.
				showDialog(mContext, "正在查询附件商圈");
				ParamRequest param = new ParamRequest();
				String datas = DriverConnect.matchpoint(toLng+"", toLat+"");
				param.inithttppost(mContext, "matchpoint", datas, observe);
			}
			// Passing points only update their row, name and coordinates; info is not touched, and
			// next() sends them as separate extras.
			if(requestCode == 2 || requestCode == 3 || requestCode == 4){
				if(requestCode == 2){
					addview1.setText(s);
					point1 = s;
					toLat1 =data.getDoubleExtra("lat", 0.0d);
					toLng1 = data.getDoubleExtra("lon", 0.0d);
				}else if(requestCode == 3){
					point2 = s;
					addview2.setText(s);
					toLat2 =data.getDoubleExtra("lat", 0.0d);
					toLng2 = data.getDoubleExtra("lon", 0.0d);
				}else if(requestCode == 4){
					point3 = s;
					addview3.setText(s);
					toLat3 =data.getDoubleExtra("lat", 0.0d);
					toLng3 = data.getDoubleExtra("lon", 0.0d);
				}
			}
			
			break;
			
		case 10://司机的匹配点所选的商圈集合回调
			
			// Passes result 10 up to this screen's own caller and closes, so a finished area
			// choice also ends this screen.
			Intent intent  =  new Intent();
			setResult(10,intent);
			finish();
			break;

		default:
			break;
		}
		// Runs after any result that carried data, whatever its code.
		changeButton();
	}
	
	/**
	 * Handles the matchpoint reply for both the start and the end lookup; adressInfo and
	 * searchType still hold the place that started the request.
	 */
	NetManager.JSONObserver observe=new NetManager.JSONObserver() {
		
		@Override
		public void success(String content) {
			
		}
		
		@Override
		public void success(JSONObject object) {
			cancelDialog();
			try {

				// The reply is nested: the outer ReturnMode's data is itself ReturnMode JSON, and
				// that inner data is the array of AdressInfo.
				ReturnMode model=MyData.parseObject(object.toString(), ReturnMode.class);
				ReturnMode model1=MyData.parseObject(model.getData().toString().trim(), ReturnMode.class);
				
				if(model1.getSuccess()){
					
					listpoint=MyData.parseArray(model1.getData().toString().trim(), AdressInfo.class);
				
				// MathItemsActivity opens only when at least one area came back; an empty list
				// keeps the user here with the place already set. A failed inner result shows the
				// outer message.
				if(listpoint.size()>0){
						listpoint.add(0, adressInfo);
					Intent dataIntent = new Intent(mContext,MathItemsActivity.class);
					
					dataIntent.putParcelableArrayListExtra(MathItemsActivity.MATH_ITEM_POINT, (ArrayList) listpoint);
					dataIntent.putExtra("searchType", searchType);

					startActivityForResult(dataIntent, 10);
					}
				}else{
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
				
			} catch (Exception e) {
				// Parse errors are only printed; the progress dialog was already closed at the
				// top.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onstart() {
			
		}
		
		@Override
		public void failure(String error) {
			// On a network failure only the progress dialog closes; the chosen place stays set.
			cancelDialog();
		}
	};
	
	
	/** 改变下步按钮状态 */
	private void changeButton(){
		// Required fields depend on the mode. To-work needs home, company, seats, starttime and
		// worktime; to-home needs home, company, seats, worktime1 and comehometime; both-way mode
		// needs all four times. Passing points are optional.
		if (bs == 1) {
			if (!home.getText().toString().equals("") && !company.getText().toString().equals("")
					&& !seat.getText().toString().equals("") && !starttime.getText().toString().equals("")
					&& !worktime.getText().toString().equals("")) {
				next.setEnabled(true);
				next.setBackgroundResource(R.drawable.red_button);
			}else{
				next.setEnabled(false);
				next.setBackgroundResource(R.color.gray);
			}
		}else if(bs == 2){
			if (!home.getText().toString().equals("") && !company.getText().toString().equals("")
	   				&& !seat.getText().toString().equals("") 
	   				&& !worktime1.getText().toString().equals("") 
	   				&& !comehometime.getText().toString().equals("")) {
	   			next.setEnabled(true);
	    		next.setBackgroundResource(R.drawable.red_button);
	   		}else{
	   			next.setEnabled(false);
	    		next.setBackgroundResource(R.color.gray);
	   		}
	   	}else if (!home.getText().toString().equals("") && !company.getText().toString().equals("")
				&& !seat.getText().toString().equals("") && !starttime.getText().toString().equals("")
				&& !comehometime.getText().toString().equals("") && !worktime1.getText().toString().equals("")
				&& !worktime.getText().toString().equals("")) {
			next.setEnabled(true);
			next.setBackgroundResource(R.drawable.red_button);
		}else{
			next.setEnabled(false);
			next.setBackgroundResource(R.color.gray);
		}
	}
	
	/**
	 * 下一步：校验时间先后，再跳转到选择路线页面
	 */
	public void next(){
		 
		 // Checks the time order first; any failure shows a toast and returns before info or the
		 // intent is touched.
		 Intent intent = new Intent();
		 if(bs == 1){
			 // isLater returns true for empty or unreadable times, so this only rejects two
			 // readable times in the wrong order.
			 if(!isLater(starttime.getText().toString().trim(), worktime.getText().toString().trim())){
					toast.toastLong(mContext, "上班时间不能比出发时间小");
					return;
				} 
			 intent.setClass(AddRouteActivity.this, SelectRoute.class);
			 info.setStarttime(starttime.getText().toString());
	         info.setEndtime(worktime.getText().toString());
		 }else if(bs == 2){
			 if(!isLater(worktime1.getText().toString().trim(), comehometime.getText().toString().trim())){
					toast.toastLong(mContext, "到家时间不能比下班时间小");
					return;
				} 
			 intent.setClass(AddRouteActivity.this, SelectRoute1.class);
			 info.setStarttime(worktime1.getText().toString());
			 info.setEndtime(comehometime.getText().toString());
		 }else{
			 if(!isLater(starttime.getText().toString().trim(), worktime.getText().toString().trim())){
					toast.toastLong(mContext, "上班时间不能比出发时间小");
					return;
				} 
			 if(!isLater(worktime1.getText().toString().trim(), comehometime.getText().toString().trim())){
					toast.toastLong(mContext, "到家时间不能比下班时间小");
					return;
				} 
			 intent.setClass(AddRouteActivity.this, SelectRoute.class);
			 info.setStarttime(starttime.getText().toString());
	         info.setEndtime(worktime.getText().toString());
	         // Both-way mode keeps the to-work times in start/end time and the to-home times in
	         // the Xiaban fields, then goes to SelectRoute.
	         info.setXiabanstarttime(worktime1.getText().toString());
	         info.setXiabanendtime(comehometime.getText().toString());
		 }
		 // Unset passing points go as 0 coordinates and null names.
		 intent.putExtra("bs", bs);
		 intent.putExtra("toLat1", toLat1);
		 intent.putExtra("toLng1", toLng1);
		 intent.putExtra("toLat2", toLat2);
		 intent.putExtra("toLng2", toLng2);
		 intent.putExtra("toLat3", toLat3);
		 intent.putExtra("toLng3", toLng3);
		 intent.putExtra("point1", point1);
		 intent.putExtra("point2", point2);
		 intent.putExtra("point3", point3);
		 info.setPeoplecoun(seat.getText().toString());

			Bundle mbBundle = new Bundle();
			//放入bundle对象
			mbBundle.putSerializable("info", info);
		 intent.putExtra("type", 0);
		 intent.putExtras(mbBundle);
		 // Only the single-direction modes start the next screen for a result, so its code 10
		 // reaches onActivityResult and also closes this screen.
		 if(bs != 0){
			 startActivityForResult(intent, 0);
		 }else{
			 startActivity(intent);
		 }
		 
	}
	@Override
	public void setTimeDate(String datetime) {
		// Both reference times are read before any field changes, so the check uses the values
		// shown when the dialog opened.
		String time1=starttime.getText().toString().trim();
		String time2=worktime1.getText().toString().trim();
		
		 // starttime and worktime1 are taken as they are; worktime must be later than starttime
		 // and comehometime later than worktime1. A rejected time leaves the field unchanged and
		 // shows a toast; next() checks the order again.
		 if(type==1){
			 starttime.setText(datetime.trim());

		 }
		 else if(type==2){
			   if(isLater(time1, datetime.trim())){
				   worktime.setText(datetime.trim());
			}else{
				toast.toastLong(mContext, "上班时间不能比出发时间小");
			}

		 }
		 
		 else if(type==3){
			 worktime1.setText(datetime.trim());

		 }else if(type==4){
			 if(isLater(time2, datetime.trim())){
			comehometime.setText(datetime.trim());
			 }else
			{
				toast.toastLong(mContext, "到家时间不能比下班时间小");
			} 
		 }
		 changeButton();
	}
    /**判断time2是否晚于time1（格式 HH:mm），无法解析时视为成立*/
    private boolean isLater(String time1, String time2) {
        // Compares "HH:mm" strings: hours come from the first two characters and minutes from
        // index 3 on. Example: "08:30" against "09:05" has a larger hour and falls through to
        // true; "09:10" against "09:05" has equal hours and 5 is not above 10, so false; equal
        // times give false. Empty or unparseable input gives true.
        if (!"".equals(time1) && !"".equals(time2)) {
            try {
                String hour1Str, minute1Str, hour2Str, minute2Str;
                hour1Str = time1.substring(0, 2);
                minute1Str = time1.substring(3, time1.length());

                hour2Str = time2.substring(0, 2);
                minute2Str = time2.substring(3, time2.length());
                // A later hour skips the inner block and reaches the final return true; an earlier
                // hour returns false.
                if (Integer.parseInt(hour2Str) >= Integer.parseInt(hour1Str)) {
                    if (Integer.parseInt(hour2Str) == Integer.parseInt(hour1Str)) {
                        if (Integer.parseInt(minute2Str) > Integer.parseInt(minute1Str)) {
                            return true;
                        }
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
	@Override
	public void setTimeStr(String datetimestr) {						
	}
	@Override
	public void setDemandType(SelectDateTimeDialog.DemandType type) {		
	}
	@Override
	public void setSelectType(int[] type) {		
	}
	
	 /**初始化选择时间默认值*/
    private int[] mSelectDateTimes={1,0,0};
    
    /**
     * Turns the row's "HH:mm" text into the dialog preset {1, hour, minutes / 10}. Example:
     * "08:45" gives {1, 8, 4}. Empty, null or unparseable text gives {1, 8, 0}.
     */
    private void initSelectTimeNumber(String time){
    	try {
	    	if(time!=null && !time.equals("")){
	    		String[] times=time.split(":");
				int hourtime=Integer.parseInt(times[0].trim());
			
			int tenMinutes=Integer.parseInt(times[1])/10;
	    		mSelectDateTimes=new int[]{1,hourtime,tenMinutes};
	    	}else{
	    		mSelectDateTimes=new int[]{1,8,0};
	    	}
    	} catch (Exception e) {
    		mSelectDateTimes=new int[]{1,8,0};
		}
    } 

}
