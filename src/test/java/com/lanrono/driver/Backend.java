/*
 * A JUnit rule wrapped around each test: before() starts a DriverServer and points the app's
 * server URL at it, and after() stops it, so requests made by the activities reach that server.
 * waitFor lets a test block until asynchronous replies have been delivered on the Robolectric main
 * looper.
 */
package com.lanrono.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.server.DriverServer;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/** Starts the backend stand-in for a test (as a rule: around each test) and waits on the main looper. */
public final class Backend extends ExternalResource {
	public DriverServer server;

	@Override
	protected void before() throws Exception {
		server = start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public static DriverServer start() throws Exception {
		DriverServer server = new DriverServer(0);
		// Repointing the static SERVER_URL sends every later ParamRequest post to this server's
		// real port.
		AppCofig.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
		return server;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling on each pass runs callbacks that request threads posted to the main looper
			// since the last check.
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
