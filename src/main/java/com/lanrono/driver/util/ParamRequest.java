/*
 * Posts a request body to one backend method, building the URL from the configured server base
 * plus the method name and handing the reply to the observer.
 */
package com.lanrono.driver.util;

import android.content.Context;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.net.NetManager;

/** Sends a backend method's request. */
public class ParamRequest {

	public void inithttppost(Context context, String method, String data,
			NetManager.JSONObserver observer) {
		// SERVER_URL is read on every call, so a test that repoints it before a request reaches
		// its own server.
		new NetManager().post(AppCofig.SERVER_URL + method, data, observer);
	}
}
