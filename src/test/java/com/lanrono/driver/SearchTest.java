/*
 * Exercises the place search screen. With a position it lists nearby places, with typed text it
 * lists keyword results, and picking a row finishes it with placeName, lat and lon. Picks are
 * remembered and shown first on later openings that have a position. A pick taken from history is
 * also saved on the server as the user's common address. open, search and pick wrap each step and
 * wait until the list's adapter is replaced, which is how new results become visible.
 */
package com.lanrono.driver;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.aapinche_driver.R;
import com.lanrono.driver.activity.PoiPlaceActivity;
import com.lanrono.driver.activity.SearchHomeAndCompanyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public final Backend backend = new Backend();

	/**
	 * A zero latitude means no position, so nothing loads on open and only typed searches fill the
	 * list.
	 */
	private Activity open(double lat, double lng) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchHomeAndCompanyActivity.class)
				.putExtra("hint", "请输入家庭所在小区").putExtra("searchType", "home")
				.putExtra("intent_Longitude", lng).putExtra("Latitude", lat).putExtra("place", "");
		Activity a = Robolectric.buildActivity(SearchHomeAndCompanyActivity.class, i).setup().get();
		if (lat > 0) {
			Backend.waitFor(() -> list(a).getAdapter() != null);
		}
		return a;
	}

	private ListView list(Activity a) {
		return a.findViewById(R.id.address_list);
	}

	private String row(Activity a, int pos, int id) {
		ListView lv = list(a);
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Typing alone starts a search; completion is detected by the adapter being replaced, not by
	 * its content.
	 */
	private void search(Activity a, String kw) throws Exception {
		Adapter old = list(a).getAdapter();
		((EditText) a.findViewById(R.id.place_content)).setText(kw);
		Backend.waitFor(() -> list(a).getAdapter() != old);
	}

	private Intent pick(Activity a, int pos) {
		// A null view is enough, because the click is handled through the adapter position.
		list(a).performItemClick(null, pos, pos);
		assertEquals(RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	/**
	 * Runs a whole search-and-pick on a fresh screen, adding one entry to the pick history.
	 */
	private void choose(String kw) throws Exception {
		Activity a = open(0, 0);
		search(a, kw);
		pick(a, 0);
	}

	private void assertPlace(Intent r, String name, double lat, double lon, double delta) {
		assertEquals(name, r.getStringExtra("placeName"));
		assertEquals(lat, r.getDoubleExtra("lat", 0), delta);
		assertEquals(lon, r.getDoubleExtra("lon", 0), delta);
	}

	@Test
	public void typedKeywordListsPoisAndPickIsReturnedAndRemembered() throws Exception {
		Activity a = open(0, 0);
		search(a, "望京");
		assertEquals(1, list(a).getCount());
		assertEquals("望京SOHO", row(a, 0, R.id.addressName));
		assertEquals("北京市朝阳区", row(a, 0, R.id.cityName));
		assertPlace(pick(a, 0), "望京SOHO", 39.9969, 116.4806, 1e-9);
		Activity b = open(39.9087, 116.4612);
		// The earlier pick now heads the list, labelled as history and shown with its district
		// before the name.
		assertEquals("历史地址", row(b, 0, R.id.nowadd));
		assertEquals("朝阳区望京SOHO", row(b, 0, R.id.addressName));
	}

	@Test
	public void positionListsProvinceAndMissSuggestsCitiesKeepingRowsPickable() throws Exception {
		Activity a = open(23.1066, 113.3245);
		// This position yields 12 nearby rows, and the first is labelled as popular nearby.
		assertEquals(12, list(a).getCount());
		assertEquals("广州塔", row(a, 0, R.id.addressName));
		assertEquals("周边热门", row(a, 0, R.id.nowadd));
		assertEquals("广州市番禺区", row(a, 11, R.id.cityName));
		((EditText) a.findViewById(R.id.place_content)).setText("大厦");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A keyword with no results here shows suggested cities in a toast and keeps the previous
		// rows, which can still be picked.
		assertEquals("推荐城市\n城市名称:北京市\n城市名称:上海市\n", ShadowToast.getTextOfLatestToast());
		assertEquals("广州塔", row(a, 0, R.id.addressName));
		assertPlace(pick(a, 0), "广州塔", 23.1066, 113.3245, 1e-9);
	}

	@Test
	public void historyRowIsReturnedAndSavedAsHomeAddress() throws Exception {
		choose("国贸");
		Activity a = open(39.9969, 116.4806);
		// Row 0 is the history entry, so its stored coordinates come back instead of a nearby
		// place's.
		assertPlace(pick(a, 0), "国贸", 39.9087, 116.4612, 1e-9);
		// The save is a separate request; searchType home stores the place as common address type
		// 1 of user 0.
		Backend.waitFor(() -> backend.server.commonAddress(0, 1) != null);
		JSONObject saved = backend.server.commonAddress(0, 1);
		assertEquals("朝阳区国贸", saved.getString("Address"));
		assertEquals(39.9087, saved.getDoubleValue("Lat"), 1e-9);
		assertEquals(116.4612, saved.getDoubleValue("Lng"), 1e-9);
	}

	@Test
	public void historyIsNewestFirstDistinctAtMostFourAndOffsetsResults() throws Exception {
		choose("国贸");
		choose("西单");
		choose("国贸");
		Activity a = open(39.9969, 116.4806);
		// Three picks with one repeat leave two distinct history rows, with the repeat moved to
		// the front, followed by 15 nearby rows starting at index 2.
		assertEquals(2 + 15, list(a).getCount());
		assertEquals("朝阳区国贸", row(a, 0, R.id.addressName));
		assertEquals("西城区西单", row(a, 1, R.id.addressName));
		assertEquals("周边热门", row(a, 2, R.id.nowadd));
		assertEquals("望京SOHO", row(a, 2, R.id.addressName));
		// Index 16 is the last nearby row (2 + 15 - 1); picking it adds a third history entry.
		assertPlace(pick(a, 16), "国家体育场", 39.9929, 116.3966, 1e-9);
		choose("三里屯");
		choose("王府井");
		Activity b = open(39.9969, 116.4806);
		// Two more picks make five distinct places, capped at four: the newest comes first, and
		// the place picked only once, second, is dropped as the oldest.
		assertEquals(4 + 15, list(b).getCount());
		String[] names = {"东城区王府井", "朝阳区三里屯", "朝阳区国家体育场", "朝阳区国贸"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], row(b, i, R.id.addressName));
		}
	}

	@Test
	public void searchButtonNeedsTextAndSearchesItAndBackCancels() throws Exception {
		Activity a = open(0, 0);
		// Searching with an empty box only warns; with text, a dialog shows until the new results
		// replace the adapter.
		a.findViewById(R.id.search_tv).performClick();
		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		search(a, "国贸");
		Adapter old = list(a).getAdapter();
		a.findViewById(R.id.search_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		Backend.waitFor(() -> list(a).getAdapter() != old);
		assertFalse(d.isShowing());
		assertEquals("国贸", row(a, 0, R.id.addressName));
		// Back finishes with RESULT_CANCELED, so the caller receives no place.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void mapPickGoesBackThroughSearchPage() throws Exception {
		Activity s = open(39.9969, 116.4806);
		// The top area opens the map picker, passing on the current position and the searchType.
		s.findViewById(R.id.top_area).performClick();
		Intent next = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(39.9969, next.getDoubleExtra("LAT", 0), 0);
		assertEquals(116.4806, next.getDoubleExtra("LONG", 0), 0);
		assertEquals("home", next.getStringExtra("searchType"));
		Activity p = Robolectric.buildActivity(PoiPlaceActivity.class, next).setup().get();
		p.findViewById(R.id.titlebar_rigth_tv).performClick();
		// Confirming before any map tap is refused, and the picker stays open.
		assertFalse(p.isFinishing());
		assertEquals("请在地图上点选位置", ShadowToast.getTextOfLatestToast());
		MapView map = p.findViewById(R.id.poi_place_map);
		// The tap is simulated at the screen pixel for the target coordinates; converting back
		// loses precision, hence the 1e-4 tolerance below.
		Point at = map.getMap().getProjection().toScreenLocation(new LatLng(39.9842, 116.4950));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
		TextView address = p.findViewById(R.id.poi_place_address);
		Backend.waitFor(() -> address.getText().toString().equals("北京市朝阳区798艺术区"));
		p.findViewById(R.id.titlebar_rigth_tv).performClick();
		Intent r = shadowOf(p).getResultIntent();
		assertEquals(RESULT_OK, shadowOf(p).getResultCode());
		assertPlace(r, "北京市朝阳区798艺术区", 39.9842, 116.4950, 1e-4);
		// The search page passes the picker's result to its own caller unchanged, so the
		// comparison uses delta 0.
		shadowOf(s).receiveResult(next, RESULT_OK, r);
		assertEquals(RESULT_OK, shadowOf(s).getResultCode());
		assertPlace(shadowOf(s).getResultIntent(), r.getStringExtra("placeName"),
				r.getDoubleExtra("lat", 0), r.getDoubleExtra("lon", 0), 0);
	}
}
