/*
 * Shows the selected device's command history as a two-line list. onCreate asks GetCommandList for
 * the stored device through a WebService with a loading dialog. onWebServiceReceive turns the
 * reply's arr into one row per entry, in the order the server gave, and binds the rows with a
 * SimpleAdapter.
 */
package com.fw.gps.dgtky.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.AppData;
import com.fw.gps.util.WebService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the commands sent to the selected device, newest first, from GetCommandList: each row
 * gives the time and command type, then the parameter and whether the device answered.
 */
public class SettingRecord extends BActivity implements WebService.WebServiceListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingrecord);

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebService ws = new WebService(this, 0, getString(R.string.loading), "GetCommandList");
		HashMap<String, Object> property = new HashMap<String, Object>();
		property.put("DeviceID", AppData.GetInstance(this).getSelectedDevice());
		ws.addWebServiceListener(this);
		ws.SyncGet(property);
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray arr = jsonObject.optJSONArray("arr");
			// optJSONArray gives null when arr is missing or is not an array. A failed state, a
			// missing list and an empty one therefore all end in the same no_result toast and
			// leave the list without an adapter.
			if (jsonObject.getInt("state") != 0 || arr == null || arr.length() == 0) {
				Toast.makeText(this, R.string.no_result, 3000).show();
				return;
			}
			// All rows are built before the adapter is set, so one entry that lacks a field throws
			// and no list is shown at all.
			List<Map<String, String>> rows = new LinkedList<Map<String, String>>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", item.getString("time") + "  " + item.getString("type"));
				// Only isResponse equal to 1 counts as answered. For {time T, type WKMD, param 1,
				// isResponse 1}, the row reads "T  WKMD" over "1  " plus the responded text.
				row.put("detail", item.getString("param") + "  " + getString(item.getInt("isResponse") == 1 ? R.string.responded : R.string.not_responded));
				rows.add(row);
			}
			((ListView) findViewById(R.id.listView)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
					new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
