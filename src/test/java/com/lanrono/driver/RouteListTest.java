/*
 * Checks the route overview screen, which shows the to-work route in slot 1 and the go-home route
 * in slot 2. Routes are seeded straight into the DriverServer through its handle method. Each test
 * opens the screen with a bs extra and waits for the queried text. It then checks the slots, the
 * open/closed toggles, what tapping a row starts, and how a result of 10 either reloads the screen
 * or moves on.
 */
package com.lanrono.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.aapinche_driver.R;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.activity.AddRouteActivity;
import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.UserCenterWorkLineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest {
	@Rule
	public final Backend backend = new Backend();
	private Activity a;

	/**
	 * bs 0 stores both routes, the go-home one reversed and timed by the Xiaban fields; bs 1 or 2
	 * stores only one of them.
	 */
	private void save(int bs, String start, String time) {
		backend.server.handle("addfixeddemand", JSON.parseObject("{UserID:0,bs:" + bs + ",StartAddress:'" + start
				+ "',StartLat:39.99,StartLng:116.48,EndAddress:'国贸',EndLat:39.9,EndLng:116.46,StartTime:'" + time
				+ "',EndTime:'09:00',XiabanStartTime:'18:00',XiabanEndTime:'19:00'}"));
	}

	/**
	 * waitId 0 skips waiting, for cases where no route will ever be shown.
	 */
	private void open(int bs, int waitId) throws Exception {
		a = Robolectric.buildActivity(UserCenterWorkLineActivity.class, new Intent().putExtra("bs", bs)).setup().get();
		if (waitId != 0) {
			Backend.waitFor(() -> text(waitId).length() > 0);
		}
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean on(int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private Intent tap(int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private String slots() {
		return text(R.id.setroute_start_place) + "," + text(R.id.setroute_end_place) + "," + text(R.id.setroute_time)
				+ "," + text(R.id.setroute_start_place1) + "," + text(R.id.setroute_end_place1) + ","
				+ text(R.id.setroute_time1);
	}

	@Test
	public void showsBothRoutes() throws Exception {
		save(0, "望京SOHO", "08:00");
		// IsGuanBi 0 closes the go-home route, so only the first toggle is checked.
		backend.server.handle("modifyfixedisguanbi", JSON.parseObject("{UserID:0,DemandType:2,IsGuanBi:0}"));
		open(0, R.id.setroute_start_place);
		assertEquals("望京SOHO,国贸,08:00,国贸,望京SOHO,18:00", slots());
		assertTrue(on(R.id.setroute_tog1));
		assertFalse(on(R.id.setroute_tog2));
	}

	@Test
	public void togglesOpenAndClosed() throws Exception {
		save(0, "望京SOHO", "08:00");
		// as on a current platform, where world-readable preferences are refused
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 35;
		open(0, R.id.setroute_start_place);
		for (int slot = 1; slot <= 2; slot++) {
			final int type = slot;
			for (int open : new int[] {0, 1}) {
				a.findViewById(slot == 1 ? R.id.setroute_tog1 : R.id.setroute_tog2).performClick();
				// Each click flips the route's IsGuanBi, first to 0 and then back to 1, and the
				// test waits for the server to record it.
				Backend.waitFor(() -> backend.server.routes(0).get(type - 1).getIntValue("IsGuanBi") == open);
				// The default is the opposite of the expected value, so a key that was never
				// written fails the check.
				assertEquals(open == 1, a.getSharedPreferences("statue", Context.MODE_PRIVATE).getBoolean("isopen" + slot, open == 0));
			}
		}
	}

	@Test
	public void editedRouteIsShownAfterResult() throws Exception {
		save(0, "望京SOHO", "08:00");
		open(0, R.id.setroute_start_place);
		Intent edit = tap(R.id.setroute_gowork);
		assertEquals(AddRouteActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("bs", 0));
		assertEquals("望京SOHO", ((RegisterDriverInfo) edit.getSerializableExtra("info")).getStartaddress());
		save(1, "中关村", "07:30");
		// Result 10 makes the screen query again, so the route changed on the server shows in slot
		// 1 while slot 2 is unchanged.
		shadowOf(a).receiveResult(edit, 10, new Intent());
		Backend.waitFor(() -> text(R.id.setroute_start_place).equals("中关村"));
		assertEquals("中关村,国贸,07:30,国贸,望京SOHO,18:00", slots());
	}

	@Test
	public void startedWithBs2OpensCarPoolingLoading() throws Exception {
		save(0, "望京SOHO", "08:00");
		open(2, R.id.setroute_start_place1);
		Intent edit = tap(R.id.setroute_offwork);
		assertEquals(2, edit.getIntExtra("bs", 0));
		// With bs 2, result 10 moves on to CarPoolingLoading and closes this screen instead of
		// reloading.
		shadowOf(a).receiveResult(edit, 10, new Intent());
		assertEquals(CarPoolingLoading.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void goHomeRouteAloneFillsSlot2() throws Exception {
		save(2, "国贸", "18:00");
		open(0, R.id.setroute_start_place1);
		// Only slot 2 is filled; slot 1 stays blank.
		assertEquals(",,,国贸,国贸,18:00", slots());
	}

	@Test
	public void failedQueryReenablesRows() throws Exception {
		backend.server.stop();
		open(0, 0);
		Intent edit = tap(R.id.setroute_gowork);
		// Both rows are disabled by hand, so the check below passes only if the failed query
		// enables them again.
		a.findViewById(R.id.setroute_gowork).setEnabled(false);
		a.findViewById(R.id.setroute_offwork).setEnabled(false);
		shadowOf(a).receiveResult(edit, 10, new Intent());
		Backend.waitFor(() -> a.findViewById(R.id.setroute_gowork).isEnabled()
				&& a.findViewById(R.id.setroute_offwork).isEnabled());
		assertEquals(",,,,,", slots());
	}
}
