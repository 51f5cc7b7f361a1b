/*
 * Keeps one AppData over the app's private "AppData" preferences and reads from it the login type,
 * selected device and model, command flags, monitor phone and time zone. Each getter returns 0 or
 * "" when its key is unset.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored data, over its SharedPreferences. Login and the choice of device are
 * written by screens outside this code.
 */
public class AppData {

	public static final String PREFERENCES = "AppData";

	private static AppData instance;

	private Context context;
	private SharedPreferences preferences;

	private AppData(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static AppData GetInstance(Context context) {
		// The cached instance is reused only for the same application context; a different one
		// gets a fresh instance over its own preferences.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppData(context.getApplicationContext());
		}
		return instance;
	}

	public int getLoginType() {
		return preferences.getInt("LoginType", 0);
	}

	public int getSelectedDevice() {
		return preferences.getInt("SelectedDevice", 0);
	}

	public int getSelectedDeviceModel() {
		return preferences.getInt("SelectedDeviceModel", 0);
	}

	/** "-"-separated command flags, "" when unset. */
	public String getCommand() {
		return preferences.getString("Command", "");
	}

	public String getMonitorPhone() {
		return preferences.getString("MonitorPhone", "");
	}

	public void setMonitorPhone(String monitorPhone) {
		// commit writes synchronously, so a read that follows sees the new number.
		preferences.edit().putString("MonitorPhone", monitorPhone).commit();
	}

	public String getTimeZone() {
		return preferences.getString("TimeZone", "");
	}
}
