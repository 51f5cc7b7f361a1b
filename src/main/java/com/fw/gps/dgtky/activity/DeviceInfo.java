/*
 * Fetches the selected device's details once, when the screen is created, and fills four labels
 * from the reply. onCreate sends GetDeviceDetail with the DeviceID stored in AppData through a
 * WebService that shows a loading dialog, and registers this activity as its listener. WebService
 * later calls onWebServiceReceive on the main thread with the reply text.
 */
package com.fw.gps.dgtky.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.AppData;
import com.fw.gps.util.WebService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the selected device's name, IMEI, model and SIM number from GetDeviceDetail.
 */
public class DeviceInfo extends BActivity implements WebService.WebServiceListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deviceinfo);

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebService ws = new WebService(this, 0, getString(R.string.loading), "GetDeviceDetail");
		HashMap<String, Object> property = new HashMap<String, Object>();
		// When no device was ever selected, AppData gives 0, and 0 is what is sent.
		property.put("DeviceID", AppData.GetInstance(this).getSelectedDevice());
		ws.addWebServiceListener(this);
		ws.SyncGet(property);
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("state") == 0) {
				((TextView) findViewById(R.id.textView_name)).setText(getString(R.string.device_name, jsonObject.getString("name")));
				((TextView) findViewById(R.id.textView_sn)).setText(getString(R.string.device_sn, jsonObject.getString("sn")));
				((TextView) findViewById(R.id.textView_model)).setText(getString(R.string.device_model, jsonObject.getString("model")));
				((TextView) findViewById(R.id.textView_phone)).setText(getString(R.string.device_phone, jsonObject.getString("phone")));
			} else {
				// Any state other than 0 leaves the labels as the layout set them; a reply that is
				// not JSON or lacks a field is only logged.
				Toast.makeText(this, R.string.getdataerror, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
