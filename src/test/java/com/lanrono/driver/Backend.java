package com.lanrono.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.server.DriverServer;

import java.util.concurrent.Callable;

/** Starts the backend stand-in for a test and waits on the main looper. */
public final class Backend {

	public static DriverServer start() throws Exception {
		DriverServer server = new DriverServer(0);
		AppCofig.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
		return server;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
