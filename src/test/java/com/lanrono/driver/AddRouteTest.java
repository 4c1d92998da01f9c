/*
 * Drives the route form end to end under Robolectric. Each test builds AddRouteActivity with a bs
 * extra, fills places, waypoints, times and seats through clicks and faked activity results, then
 * follows Next into SelectRoute or SelectRoute1 and saves to the local DriverServer started by the
 * Backend rule. Assertions read the form back as compact strings: texts joined by '|', row
 * visibility as V/G letters, and the saved demands through routes(). Every UI step idles the main
 * looper. Steps that reach the server poll with Backend.waitFor, so replies posted back from
 * requests are seen before anything is asserted.
 */
package com.lanrono.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.aapinche_driver.R;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.activity.AddRouteActivity;
import com.lanrono.driver.activity.MathItemsActivity;
import com.lanrono.driver.activity.SelectRoute;
import com.lanrono.driver.activity.SelectRoute1;
import com.lanrono.driver.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRouteTest {
	@Rule
	public final Backend backend = new Backend();

	@Before
	public void up() {
		// whichclass is a static field, so it is cleared before each test; otherwise a value left
		// by an earlier test in the same JVM would carry over.
		AppContext.whichclass = null;
	}

	// bs 1 prefilled, saved through SelectRoute, result 10 passed up; bs 2 opens SelectRoute1.
	@Test
	public void editsToWorkRouteAndSavesIt() throws Exception {
		AddRouteActivity a = form(1, info("08:00", "09:00", "阜通站", "望京站"));
		assertEquals("望京SOHO|国贸|08:00|09:00|2|阜通站|望京站", texts(a, R.id.start_place, R.id.end_place,
				R.id.linesetup_starttime, R.id.linesetup_worktime, R.id.seat_num, R.id.point1, R.id.point2));
		// Two prefilled waypoints show add1 and the first two point rows, while add and the third
		// row stay gone.
		assertEquals("GVVVG", rows(a));
		IntentForResult f = next(a);
		assertEquals(SelectRoute.class.getName(), f.intent.getComponent().getClassName());
		SelectRoute r = build(SelectRoute.class, f.intent);
		assertTrue(texts(r, R.id.select_route_summary).contains("途经：阜通站 望京站"));
		save(r);
		// One to-work route, DemandType 1, holds exactly the prefilled places, times and seat
		// count.
		assertEquals("[1 望京SOHO 国贸 08:00 09:00 2]", routes());
		// Queried straight through the server, the saved route keeps both prefilled waypoints.
		assertEquals(2, backend.server.handle("queryfixeddemandlist_v4", JSON.parseObject("{UserID:0}"))
				.getJSONArray("Data").getJSONObject(0).getJSONArray("pointList").size());
		assertEquals(10, shadowOf(r).getResultCode());
		// Feeding SelectRoute's result 10 back makes the form finish with the same code, so its
		// own caller sees it.
		shadowOf(a).receiveResult(f.intent, 10, shadowOf(r).getResultIntent());
		assertEquals(10, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		AddRouteActivity b = form(2, info("18:00", "19:00"));
		// For bs 2, the info's start and end times land in the off-work and home-arrival fields
		// instead.
		assertEquals("18:00|19:00", texts(b, R.id.linesetup_worktime1, R.id.linesetup_comehometime));
		assertEquals(SelectRoute1.class.getName(), next(b).intent.getComponent().getClassName());
	}

	// bs 0 with all four times saves both routes, the go-home one reversed.
	@Test
	public void setsBothRoutesAtOnce() throws Exception {
		AddRouteActivity a = form(0, null);
		pick(a, R.id.start_area, "天安门", 39.9087, 116.3975);
		pick(a, R.id.end_area, "北京西站", 39.8949, 116.3215);
		// Picking these two places starts nothing further, unlike the start in
		// choosesMatchedPickUpPointFromListAndMap, which opens the matched-point list.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Hour 7 with tenMinutes 3 gives 07:30, the start time saved below.
		time(a, R.id.linesetup_starttime_layout, 7, 3);
		time(a, R.id.linesetup_worktime_layout, 8, 3);
		time(a, R.id.linesetup_worktime1_layout, 18, 0);
		// With three of the four times set, Next stays disabled; the fourth time enables it.
		assertFalse(a.findViewById(R.id.next_btn).isEnabled());
		time(a, R.id.linesetup_comehometime_layout, 19, 0);
		IntentForResult n = next(a);
		// -1 is what Robolectric records for a plain startActivity, so bs 0 does not wait for a
		// result.
		assertEquals(-1, n.requestCode);
		assertEquals(SelectRoute.class.getName(), n.intent.getComponent().getClassName());
		save(build(SelectRoute.class, n.intent));
		// The go-home route swaps start and end. Both routes carry seat count 3, which fits the
		// seat dialog preselecting position 2 (position 3 gives "4").
		assertEquals("[1 天安门 北京西站 07:30 08:30 3, 2 北京西站 天安门 18:00 19:00 3]", routes());
	}

	// Matched points listed after the picked start, chosen by row and by marker.
	@Test
	public void choosesMatchedPickUpPointFromListAndMap() throws Exception {
		AddRouteActivity a = form(0, null);
		pick(a, R.id.start_area, "望京SOHO", 39.9969, 116.4806);
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		// Picking a start that has matched points opens MathItemsActivity for a result with
		// request code 10.
		assertEquals(10, f.requestCode);
		MathItemsActivity m = build(MathItemsActivity.class, f.intent);
		ListView list = (ListView) m.findViewById(R.id.match_select_item);
		// The picked place leads the list and is checked at first; '*' marks the checked row.
		assertEquals("*望京SOHO|望京SOHO T2 南门|阜通地铁站|望京地铁站", items(list));
		// Clicking row 2 moves the single check there.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("望京SOHO|望京SOHO T2 南门|*阜通地铁站|望京地铁站", items(list));
		MapView map = (MapView) m.findViewById(R.id.match_select_mapview);
		// Touching the map at a matched point's marker position checks that point's row, here the
		// last one.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(39.9985, 116.4693));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals("望京SOHO|望京SOHO T2 南门|阜通地铁站|*望京地铁站", items(list));
		click(m, R.id.titlebar_rigth_tv);
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		// Only the start field takes the chosen point; the end field is still empty.
		assertEquals("望京地铁站|", texts(a, R.id.start_place, R.id.end_place));
	}

	// Request code 1 and searchType company: the chosen end point and its id reach the backend.
	@Test
	public void matchedEndPointIsSavedWithItsId() throws Exception {
		AddRouteActivity a = form(1, info("08:00", "09:00"));
		pick(a, R.id.end_area, "国贸", 39.9087, 116.4612);
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		MathItemsActivity m = build(MathItemsActivity.class, f.intent);
		ListView list = (ListView) m.findViewById(R.id.match_select_item);
		// Row 1 is the first matched point after the picked place itself.
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(m, R.id.titlebar_rigth_tv);
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		assertEquals("望京SOHO|国贸地铁站", texts(a, R.id.start_place, R.id.end_place));
		save(build(SelectRoute.class, next(a).intent));
		JSONObject d = backend.server.routes(0).get(0);
		// The end was picked at latitude 39.9087, but the saved EndLat is the matched point's
		// 39.9093, sent with that point's owner id 4.
		assertEquals("国贸地铁站 4 39.9093", d.getString("EndAddress") + " " + d.get("EndOwnerID") + " " + d.get("EndLat"));
	}

	// add/add1/delete states and request codes 2-4 (no matched-point query).
	@Test
	public void addsDeletesAndPicksWaypoints() throws Exception {
		AddRouteActivity a = form(0, null);
		assertEquals("VGGGG", rows(a));
		// At first only add shows; each add or add1 click reveals the next point row, and add1
		// hides once all three rows show.
		click(a, R.id.add);
		assertEquals("GVVGG", rows(a));
		click(a, R.id.add1);
		assertEquals("GVVVG", rows(a));
		click(a, R.id.add1);
		assertEquals("GGVVV", rows(a));
		// Deleting a middle row hides only that row and brings add1 back.
		click(a, R.id.delete2);
		assertEquals("GVVGV", rows(a));
		pick(a, R.id.pointlayout3, "望京SOHO", 39.9969, 116.4806);
		assertNull(ShadowDialog.getLatestDialog());
		// add1 refills the lowest hidden row, here the second.
		click(a, R.id.add1);
		assertEquals("GGVVV", rows(a));
		pick(a, R.id.pointlayout1, "阜通", 39.9925, 116.4738);
		pick(a, R.id.pointlayout2, "国贸", 39.9087, 116.4612);
		assertEquals("阜通|国贸|望京SOHO", texts(a, R.id.point1, R.id.point2, R.id.point3));
		// Removing rows 1 and 3 leaves only row 2 visible, and add1 is shown.
		click(a, R.id.delete1);
		click(a, R.id.delete3);
		assertEquals("GVGVG", rows(a));
		// Deleting the last visible row returns to the initial state, with add shown.
		click(a, R.id.delete2);
		assertEquals("VGGGG", rows(a));
	}

	// Time order in the dialog, its start position, and the seat dialog.
	@Test
	public void timeDialogKeepsTheOrderAndSeatDialogPicks() throws Exception {
		AddRouteActivity a = form(0, null);
		time(a, R.id.linesetup_starttime_layout, 8, 3);
		// The start and work times are both 08:30, so the work time is refused: it must be
		// strictly later, and the field stays empty.
		time(a, R.id.linesetup_worktime_layout, 8, 3);
		assertEquals("上班时间不能比出发时间小", ShadowToast.getTextOfLatestToast());
		assertEquals("", texts(a, R.id.linesetup_worktime));
		time(a, R.id.linesetup_worktime_layout, 9, 0);
		time(a, R.id.linesetup_worktime1_layout, 18, 0);
		// 17:50 before an 18:00 off-work time is refused the same way; 18:10 below is accepted.
		time(a, R.id.linesetup_comehometime_layout, 17, 5);
		assertEquals("到家时间不能比下班时间小", ShadowToast.getTextOfLatestToast());
		assertEquals("", texts(a, R.id.linesetup_comehometime));
		time(a, R.id.linesetup_comehometime_layout, 18, 1);
		assertEquals("08:30|09:00|18:00|18:10", texts(a, R.id.linesetup_starttime, R.id.linesetup_worktime,
				R.id.linesetup_worktime1, R.id.linesetup_comehometime));
		// Reopening the start dialog shows the current 08:30 as hour 8 and tens 3, so the dialog
		// starts from the field's value.
		click(a, R.id.linesetup_starttime_layout);
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, ((NumberPicker) d.findViewById(R.id.select_time_hour)).getValue());
		assertEquals(3, ((NumberPicker) d.findViewById(R.id.select_time_minute)).getValue());
		d.dismiss();
		click(a, R.id.choice_seat);
		AlertDialog s = ShadowAlertDialog.getLatestAlertDialog();
		// The seat list opens with position 2 checked; choosing position 3 shows 4 seats.
		assertEquals(2, s.getListView().getCheckedItemPosition());
		shadowOf(s).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", texts(a, R.id.seat_num));
	}

	// Next: enabled by the fields of bs 1/2 only, refuses a wrong time order.
	@Test
	public void nextNeedsItsRouteFieldsInTimeOrder() throws Exception {
		refusedNext(1, R.id.linesetup_starttime_layout, "上班时间不能比出发时间小");
		refusedNext(2, R.id.linesetup_worktime1_layout, "到家时间不能比下班时间小");
	}

	// A save refused by the backend shows its Msg and stays open.
	@Test
	public void refusedSaveShowsTheServerMessage() throws Exception {
		RegisterDriverInfo i = info("08:00", "09:00");
		// The info holds only the to-work times, so a bs 0 save lacks the off-work pair and the
		// server answers with that Msg.
		SelectRoute r = build(SelectRoute.class, new Intent().putExtra("bs", 0).putExtra("info", i));
		click(r, R.id.titlebar_rigth_tv);
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("缺少参数: XiabanStartTime/XiabanEndTime", ShadowToast.getTextOfLatestToast());
		// The refused save leaves the screen open and stores no route.
		assertFalse(r.isFinishing());
		assertEquals("[]", routes());
	}

	/**
	 * Starts with only the second time of one route, so Next stays disabled until the first time
	 * is set. 19:00 is later than the given 09:00 or 18:00, so the click is refused with msg and
	 * nothing is started.
	 */
	private void refusedNext(int bs, int row, String msg) throws Exception {
		AddRouteActivity a = form(bs, info(null, bs == 1 ? "09:00" : "18:00"));
		assertFalse(a.findViewById(R.id.next_btn).isEnabled());
		time(a, row, 19, 0);
		assertTrue(a.findViewById(R.id.next_btn).isEnabled());
		click(a, R.id.next_btn);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/**
	 * Builds a to-work route with fixed places, seat count "2" and the given times. Waypoint n
	 * gets longitude 116.47 + n/100, so two points differ by 0.01.
	 */
	private static RegisterDriverInfo info(String from, String to, String... points) {
		RegisterDriverInfo i = new RegisterDriverInfo();
		i.setStartaddress("望京SOHO");
		i.setEndaddress("国贸");
		i.setFromlat(39.9969);
		i.setFromlng(116.4806);
		i.setTolat(39.9087);
		i.setTolng(116.4612);
		i.setStarttime(from);
		i.setEndtime(to);
		i.setPeoplecoun("2");
		List<RegisterDriverInfo.PointEntity> list = new ArrayList<>();
		for (String name : points) {
			RegisterDriverInfo.PointEntity p = new RegisterDriverInfo.PointEntity();
			p.setPointName(name);
			p.setLat(39.99);
			p.setLng(116.47 + list.size() / 100.0);
			list.add(p);
		}
		i.setPointList(list);
		return i;
	}

	/**
	 * bs 0 means a new route: no extras are sent at all, and info is ignored.
	 */
	private AddRouteActivity form(int bs, RegisterDriverInfo info) {
		Intent i = new Intent();
		if (bs > 0) {
			i.putExtra("bs", bs).putExtra("info", info);
		}
		return build(AddRouteActivity.class, i);
	}

	/**
	 * setup runs the activity through create, start and resume; idling then runs anything it
	 * posted to the main looper.
	 */
	private static <T extends Activity> T build(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static IntentForResult next(Activity a) {
		click(a, R.id.next_btn);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void save(Activity r) throws Exception {
		click(r, R.id.titlebar_rigth_tv);
		Backend.waitFor(r::isFinishing);
	}

	/**
	 * Fakes the place screen's answer with placeName, lat and lon, then waits until any progress
	 * dialog opened by the follow-up query has closed.
	 */
	private static void pick(Activity a, int row, String name, double lat, double lon) throws Exception {
		click(a, row);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("placeName", name).putExtra("lat", lat).putExtra("lon", lon));
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The minute picker counts tens of minutes, so tenMinutes 3 means :30; the positive button
	 * applies the choice.
	 */
	private static void time(Activity a, int row, int hour, int tenMinutes) {
		click(a, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.select_time_hour)).setValue(hour);
		((NumberPicker) d.findViewById(R.id.select_time_minute)).setValue(tenMinutes);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	/**
	 * Gives one letter per view in the order add, add1, point rows 1-3; any state other than
	 * VISIBLE counts as G.
	 */
	private static String rows(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.add, R.id.add1, R.id.pointlayout1, R.id.pointlayout2, R.id.pointlayout3}) {
			s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : 'G');
		}
		return s.toString();
	}

	/**
	 * Idles first so list updates are laid out, then reads the rendered rows, each prefixed with
	 * '*' when checked.
	 */
	private static String items(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckedTextView v = (CheckedTextView) list.getChildAt(i).findViewById(R.id.math_point_name);
			s.append(i > 0 ? "|" : "").append(v.isChecked() ? "*" : "").append(v.getText());
		}
		return s.toString();
	}

	/**
	 * Summarises user 0's saved demands in server order as type, start, end, times and seats.
	 */
	private String routes() {
		List<String> out = new ArrayList<>();
		for (JSONObject d : backend.server.routes(0)) {
			out.add(d.get("DemandType") + " " + d.get("StartAddress") + " " + d.get("EndAddress") + " "
					+ d.get("StartTime") + " " + d.get("EndTime") + " " + d.get("PeopleCount"));
		}
		return out.toString();
	}
}
