/*
 * Seeds the server with one bs 0 demand so both routes exist, then resolves the launcher activity
 * through the package manager. Once the go-home slot shows text, it walks the visible view tree
 * depth-first, printing each non-empty text, and renders the decor view into a bitmap. Native
 * graphics mode is needed for the drawing to produce real pixels.
 */
package com.lanrono.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.aapinche_driver.R;
import com.lanrono.server.DriverServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not a test): the backend stand-in holding two routes, then the launcher
 * activity; prints the screen's texts and writes target/screenshots/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started directly instead of through the Backend rule, because this method
		// manages it itself and stops it at the end.
		DriverServer server = Backend.start();
		server.handle("addfixeddemand", JSON.parseObject("{UserID:0,bs:0,StartAddress:'望京SOHO',"
				+ "StartLat:39.9969,StartLng:116.4806,EndAddress:'国贸',EndLat:39.9087,EndLng:116.4612,"
				+ "StartTime:'08:00',EndTime:'09:00',XiabanStartTime:'18:00',XiabanEndTime:'19:00',PeopleCount:'3'}"));
		// Looking up the launch intent starts whichever activity the manifest marks as the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Slot 2's start place is filled only after the route query returns, so the output
		// reflects the loaded data.
		Backend.waitFor(() -> ((TextView) activity.findViewById(R.id.setroute_start_place1)).length() > 0);
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap is sized to the decor view's laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
		server.stop();
	}

	private void print(View view) {
		// Views that are not VISIBLE are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
