/*
 * Tests the WeiYue screen opened with an orderID. It loads that order's policy record from the
 * server behind a progress dialog, shows the record's fields, and asks for an email unless one is
 * on file. Applying validates the email on the device, posts the application, and finishes the
 * screen on success. Each test then reads the resulting record back from the DriverServer.
 */
package com.lanrono.driver;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.aapinche_driver.R;
import com.lanrono.driver.activity.WeiYue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiYueTest {
	@Rule
	public final Backend backend = new Backend();
	private Activity a;

	private void open(int orderId) throws Exception {
		a = Robolectric.buildActivity(WeiYue.class, new Intent().putExtra("orderID", orderId)).setup().get();
		// Waits until the loading dialog opened during setup has closed, whether the query
		// succeeded or not.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void apply(String email) {
		((TextView) a.findViewById(R.id.youxiang)).setText(email);
		a.findViewById(R.id.shenqing).performClick();
	}

	private int formShown() {
		return a.findViewById(R.id.youxiang_layout).getVisibility();
	}

	@Test
	public void appliesWithEmail() throws Exception {
		open(1002);
		assertEquals("PA20240316001002,李娜,国贸站A口,2024-03-16 08:00", text(R.id.baodan_num) + ","
				+ text(R.id.baoan_person) + "," + text(R.id.chufa_address) + "," + text(R.id.time));
		// With no email on file, the email form is shown.
		assertEquals(View.VISIBLE, formShown());
		apply("li.na@example.com");
		Backend.waitFor(a::isFinishing);
		assertEquals("申请提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("li.na@example.com", backend.server.policy(1002).getString("Email"));
		open(1003);
		// The server is stopped after loading, so the apply request fails: the toast carries the
		// exception text and the screen stays open.
		backend.server.stop();
		apply("wang@example.com");
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void rejectsEmptyAndMalformedEmail() throws Exception {
		open(1003);
		// A blank email and a malformed one are both refused on the device, before any dialog or
		// request.
		apply(" ");
		assertEquals("请填写邮箱信息！", ShadowToast.getTextOfLatestToast());
		apply("wang@qiang");
		assertEquals("请输入正确的邮箱格式！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(backend.server.policy(1003).get("Applied"));
	}

	@Test
	public void emailOnFileIsNotSentAndUnknownOrderShowsMsg() throws Exception {
		open(1001);
		TextView email = a.findViewById(R.id.youxiang);
		assertEquals("zhangwei@example.com", email.getText().toString());
		assertFalse(email.isEnabled());
		// An email on file fills the field, disables it and hides the form.
		assertEquals(View.GONE, formShown());
		// Changing the server's email after loading shows that the apply request did not overwrite
		// it, while Applied is still set.
		backend.server.policy(1001).put("Email", "changed@example.com");
		a.findViewById(R.id.shenqing).performClick();
		Backend.waitFor(a::isFinishing);
		assertEquals("changed@example.com", backend.server.policy(1001).getString("Email"));
		assertEquals(true, backend.server.policy(1001).get("Applied"));
		open(9999);
		// An unknown order shows the server's Msg and leaves the form visible.
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, formShown());
	}
}
