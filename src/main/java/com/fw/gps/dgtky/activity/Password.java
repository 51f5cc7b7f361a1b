/*
 * Lets the user change the selected device's password. The confirm button checks the three fields
 * locally and only then sends ChangePassword, and onWebServiceReceive handles the reply on the
 * main thread. The old password is not compared here: the server decides, and the reply's state
 * field picks success or failure.
 */
package com.fw.gps.dgtky.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.AppData;
import com.fw.gps.util.WebService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the selected device's password through ChangePassword.
 */
public class Password extends BActivity implements WebService.WebServiceListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPass = ((EditText) findViewById(R.id.editText_old)).getText().toString();
				String newPass = ((EditText) findViewById(R.id.editText_new)).getText().toString();
				String confirmPass = ((EditText) findViewById(R.id.editText_confirm)).getText().toString();
				// Emptiness is checked first, so ("123456", "", "") gets password_empty even
				// though new and confirm match.
				if (oldPass.length() == 0 || newPass.length() == 0 || confirmPass.length() == 0) {
					Toast.makeText(Password.this, R.string.password_empty, 3000).show();
				} else if (!newPass.equals(confirmPass)) {
					Toast.makeText(Password.this, R.string.password_different, 3000).show();
				} else {
					// true makes WebService show its loading dialog; when either check above
					// fails, no dialog opens and no call is made.
					WebService ws = new WebService(Password.this, 0, true, "ChangePassword");
					HashMap<String, Object> property = new HashMap<String, Object>();
					property.put("DeviceID", AppData.GetInstance(Password.this).getSelectedDevice());
					property.put("OldPass", oldPass);
					// The confirmation is not sent; it served only the local match check.
					property.put("NewPass", newPass);
					ws.addWebServiceListener(Password.this);
					ws.SyncGet(property);
				}
			}
		});
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		try {
			if (new JSONObject(result).getInt("state") == 0) {
				Toast.makeText(this, R.string.password_changed, 3000).show();
				finish();
			} else {
				// Any non-zero state is reported as a wrong old password, and the screen stays
				// open for another try.
				Toast.makeText(this, R.string.old_password_wrong, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
