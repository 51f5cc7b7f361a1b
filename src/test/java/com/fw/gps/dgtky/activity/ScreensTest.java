/*
 * Drives the screens that Setting opens, reaching them as a user does. Each test opens Setting and
 * taps an entry or the list button; follow then turns the intent Setting fired into a running
 * activity once its first call has answered. The tests check what a screen shows from the stub's
 * data, how Password validates before any call, and that SettingRecord lists commands newest
 * first.
 */
package com.fw.gps.dgtky.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.dgtky.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DeviceInfo, Password and SettingRecord, opened from Setting as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

	/** Starts the screen that Setting asked for, once its call has answered. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes intents in order, so a second follow from the same
		// Setting gets the next screen it started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(AppTest::idle);
		return activity;
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void deviceInfoShowsTheSelectedDevice() throws Exception {
		Setting setting = openSetting(180, "");
		choose(setting, R.string.deviceinfo);
		DeviceInfo info = follow(setting, DeviceInfo.class);

		// Each label is its format string filled with the stub's value for the model-180 device.
		assertEquals("Name: Tracker 3", shown(info, R.id.textView_name));
		assertEquals("IMEI: 860000000001003", shown(info, R.id.textView_sn));
		assertEquals("Model: 180", shown(info, R.id.textView_model));
		assertEquals("SIM number: 13800001003", shown(info, R.id.textView_phone));
		info.findViewById(R.id.button_back).performClick();
		assertTrue(info.isFinishing());
	}

	private static void submit(Password password, String oldPass, String newPass, String confirmPass) {
		((EditText) password.findViewById(R.id.editText_old)).setText(oldPass);
		((EditText) password.findViewById(R.id.editText_new)).setText(newPass);
		((EditText) password.findViewById(R.id.editText_confirm)).setText(confirmPass);
		password.findViewById(R.id.button_confirm).performClick();
	}

	@Test
	public void passwordChecksItsFieldsBeforeSending() throws Exception {
		Setting setting = openSetting(159, "");
		choose(setting, R.string.change_password);
		Password password = follow(setting, Password.class);
		// Clearing the dialog record lets the final assertNull show that neither rejected submit
		// opened a loading dialog, so no call was made.
		ShadowDialog.reset();

		submit(password, "123456", "", "");
		waitFor(() -> toasted(R.string.password_empty));
		submit(password, "123456", "abc", "abd");
		waitFor(() -> toasted(R.string.password_different));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void passwordChangesOnlyWithTheOldPassword() throws Exception {
		Setting setting = openSetting(159, "");
		choose(setting, R.string.change_password);
		Password password = follow(setting, Password.class);

		// Only the second submit, with "123456" as the old password, is accepted by the stub.
		submit(password, "wrong", "abc", "abc");
		waitFor(() -> toasted(R.string.old_password_wrong) && idle());
		assertFalse(password.isFinishing());

		submit(password, "123456", "abc", "abc");
		waitFor(() -> toasted(R.string.password_changed) && idle());
		assertTrue(password.isFinishing());
		// The stub's stored password changes only after the successful call.
		assertEquals("abc", stub.devices.get(deviceOf(159)).password);
	}

	@Test
	public void recordsListTheDevicesCommandsNewestFirst() throws Exception {
		Setting setting = openSetting(180, "");
		setting.findViewById(R.id.button_list).performClick();
		follow(setting, SettingRecord.class);
		// Nothing has been sent yet, so the first visit ends in no_result.
		waitFor(() -> toasted(R.string.no_result));

		choose(setting, R.string.devicerestart);
		confirm(-1);
		waitFor(AppTest::answered);
		choose(setting, R.string.work_pattern);
		// Spinner index 1 sends WKMD with parameter "1", the value that appears in the newest
		// row's detail.
		confirm(1);
		waitFor(AppTest::answered);
		setting.findViewById(R.id.button_list).performClick();
		ListView records = follow(setting, SettingRecord.class).findViewById(R.id.listView);

		assertEquals(2, records.getAdapter().getCount());
		Map<?, ?> newest = (Map<?, ?>) records.getAdapter().getItem(0);
		// Row 0 carries the time of the second command sent, stub.commands.get(1), which shows
		// that the list runs newest first.
		assertEquals(stub.commands.get(1).time + "  WKMD", newest.get("title"));
		assertEquals("1  Answered", newest.get("detail"));
		assertTrue(((Map<?, ?>) records.getAdapter().getItem(1)).get("title").toString().endsWith("  CQ"));
	}
}
