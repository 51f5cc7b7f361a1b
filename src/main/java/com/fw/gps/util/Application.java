package com.fw.gps.util;

import org.json.JSONArray;

/**
 * The app's Application. It holds the account's device list, objects with at least id and
 * model, which the login screens outside this code fill; it is empty until then.
 */
public class Application extends android.app.Application {

	private static JSONArray deviceListArray = new JSONArray();

	public static JSONArray GetDeviceListArray() {
		return deviceListArray;
	}
}
