/*
 * Checks Setting, the device menu, against the stub: which entries and icons appear for a given
 * login type, model and "-"-separated flag string, and that dialogs open prefilled with the
 * settings loaded from the server. It also checks what follows confirm: the send, the reply
 * polling with its toasts and time-outs, input that reopens the dialog, and the time pickers of
 * the timer switch.
 */
package com.fw.gps.dgtky.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {

	private static List<String> texts(int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(text(id));
		}
		return texts;
	}

	private static List<Integer> icons(Setting setting) {
		List<Integer> icons = new ArrayList<Integer>();
		for (View row : rows(setting)) {
			// Reads the resource id each row's icon drawable was created from, so resources are
			// compared rather than pixels.
			icons.add(shadowOf(((ImageView) row.findViewById(R.id.iv1)).getDrawable()).getCreatedFromResId());
		}
		return icons;
	}

	@Test
	public void loginType0TakesTheModelFromTheDeviceListAndFlagsLeadTheMenu() throws Exception {
		// With login type 0, the stored model is 0, so only this device-list entry can supply
		// model 159.
		Application.GetDeviceListArray().put(new JSONObject().put("id", deviceOf(159)).put("model", 159));
		select(0, deviceOf(159), 0, "1-0-1-0");
		Setting setting = start(Setting.class);

		// Flags "1-0-1-0" add oiloff and setfence before the model's own entries, and "1-1-1-1" in
		// the next test adds oilon and removefence as well. The first four flag positions
		// therefore map to oiloff, oilon, setfence and removefence.
		assertEquals(texts(R.string.oiloff, R.string.setfence, R.string.work_pattern, R.string.center_number, R.string.whitelist,
				R.string.voice_monitoring, R.string.languageAndTimeZone, R.string.removeAlert, R.string.alarmVibration,
				R.string.alarmDisplacement, R.string.shutdown, R.string.deviceinfo, R.string.change_password), labels(setting));
		assertEquals(Arrays.asList(R.drawable.oiloff_icon, R.drawable.setfence_icon, R.drawable.work_pattern_icon,
				R.drawable.center_number_icon, R.drawable.whitelist_icon, R.drawable.monitor_number_icon,
				R.drawable.languageandtimezone_icon, R.drawable.removealert_icon, R.drawable.alarmvibration_icon,
				R.drawable.alarmdisplacement_icon, R.drawable.shutdown_icon, R.drawable.deviceinfo_icon,
				R.drawable.change_password_icon), icons(setting));

		choose(setting, R.string.center_number);
		// The first field holds the stub's centerPhone, which shows that the settings were loaded
		// before the menu was used.
		assertEquals(stub.devices.get(deviceOf(159)).settings.get("centerPhone"), inputs().get(0).getText().toString());
	}

	@Test
	public void otherLoginTypesTakeTheStoredModel() throws Exception {
		Setting setting = openSetting(180, "1-1-1-1");

		assertEquals(texts(R.string.oiloff, R.string.oilon, R.string.setfence, R.string.removefence, R.string.work_pattern,
				R.string.centernumber, R.string.devicerestart, R.string.devicesleep, R.string.deviceinfo, R.string.change_password),
				labels(setting));
		assertEquals(Arrays.asList(R.drawable.oiloff_icon, R.drawable.oilon_icon, R.drawable.setfence_icon, R.drawable.removefence_icon,
				R.drawable.work_pattern_icon, R.drawable.center_number_icon, R.drawable.boot_time_icon, R.drawable.shutdown_icon,
				R.drawable.deviceinfo_icon, R.drawable.change_password_icon), icons(setting));

		choose(setting, R.string.centernumber);
		assertEquals(stub.devices.get(deviceOf(180)).settings.get("centerPhone"), inputs().get(0).getText().toString());
	}

	@Test
	public void flagsAreIgnoredForModelsWithTheirOwnMenu() throws Exception {
		// Model 69 lists only startup and turnedoff, plus deviceinfo and change_password, whatever
		// the flags.
		assertEquals(texts(R.string.startup, R.string.turnedoff, R.string.deviceinfo, R.string.change_password),
				labels(openSetting(69, "1-1-1-1")));
	}

	@Test
	public void backClosesAndListOpensTheRecords() throws Exception {
		Setting setting = openSetting(159, "");
		setting.findViewById(R.id.button_list).performClick();
		assertEquals(SettingRecord.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.button_back).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void theAnswerReloadsTheSettings() throws Exception {
		Setting setting = openSetting(180, "");
		choose(setting, R.string.centernumber);
		confirm(-1, "13955556666");
		// answered waits until the send's reply is handled. Reopening then shows the new number,
		// so the settings were fetched again after the answer.
		waitFor(AppTest::answered);

		choose(setting, R.string.centernumber);
		assertEquals("13955556666", inputs().get(0).getText().toString());
	}

	@Test
	public void refusedCommandsShowTheirToasts() throws Exception {
		// The stub treats device 99 as unknown and device 8 as offline. Each reply shows its own
		// toast, and no command is recorded.
		select(1, 99, 159, "");
		Setting setting = start(Setting.class);
		choose(setting, R.string.center_number);
		confirm(-1, "1");
		waitFor(() -> toasted(R.string.device_notexist));

		select(1, 8, 159, "");
		setting = start(Setting.class);
		choose(setting, R.string.center_number);
		confirm(-1, "1");
		waitFor(() -> toasted(R.string.device_offline));
		assertTrue(stub.commands.isEmpty());
	}

	@Test
	public void unansweredPollsCloseTheWaitWithTheirToast() throws Exception {
		Setting setting = openSetting(159, "");
		choose(setting, R.string.center_number);
		confirm(-1, "1");
		waitFor(AppTest::answered);
		// a command id that the stand-in never gave: GetResponse answers 2002
		setting.onWebServiceReceive("SendCommandByAPP", 1, "77");
		// The unknown command ends the wait with no_result and closes the dialog.
		waitFor(() -> toasted(R.string.no_result) && idle());

		setting.onWebServiceReceive("GetResponse", 2, "{\"state\":1}");
		waitFor(() -> toasted(R.string.getdataerror));

		// the device never answers: three polls, five seconds apart, then the time-out
		stub.devices.get(deviceOf(159)).answers = false;
		choose(setting, R.string.center_number);
		confirm(-1, "2");
		// Three polls five seconds apart take about 15 s, which fits within the 20-second limit.
		waitFor(() -> toasted(R.string.commandsendtimeout) && idle(), 20);
	}

	@Test
	public void theFiftySecondTimeOutClosesTheWaitAndEndsItsTimer() throws Exception {
		stub.devices.get(deviceOf(159)).answers = false;
		Setting setting = openSetting(159, "");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		choose(setting, R.string.center_number);
		confirm(-1, "1");
		waitFor(() -> setting.timer != null);
		// the server goes away while the app waits, so no poll closes the wait
		stub.stop();
		// java.util.Timer threads are named "Timer-" plus a number, and the snapshot taken before
		// confirm singles out the one Setting created.
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t))
				.findFirst().get();
		// With the server stopped, each poll fails and WebService calls no listener, so only the
		// fifty-second timer can end the wait.
		waitFor(() -> toasted(R.string.commandsendtimeout) && idle(), 60);
		// The timer's thread ending shows that Setting cancelled its timer after the time-out.
		waitFor(() -> !timer.isAlive());
	}

	/** Opens the entry, confirms with that input, and checks that the dialog is shown again and nothing is sent. */
	private void assertReopened(Setting setting, int label, int spinner, String... input) throws Exception {
		choose(setting, label);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		confirm(spinner, input);
		// Runs whatever is queued on the main thread, so a reopened dialog is in place before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(stub.commands.isEmpty());
	}

	@Test
	public void emptyOrOutOfRangeInputReopensTheDialog() throws Exception {
		Setting setting = openSetting(106, "");
		// For model 106, penetrate rejects empty text, and intelligent mode rejects 2, 721 and a
		// number beyond the int range, while CommandTest shows 30 accepted. Model 159's language
		// and time zone entry rejects an empty time zone.
		assertReopened(setting, R.string.penetrate, -1, "");
		assertReopened(setting, R.string.intelligent_mode, -1, "2");
		assertReopened(setting, R.string.intelligent_mode, -1, "721");
		assertReopened(setting, R.string.intelligent_mode, -1, "99999999999");
		assertReopened(openSetting(159, ""), R.string.languageAndTimeZone, 1, "");
	}

	@Test
	public void flags8And9GateTheCenterAndSosNumbers() throws Exception {
		// Flag positions 8 and 9, counted from 0, gate centernumber and sosnumber. At 0 the
		// entries stay listed but open no dialog, so the latest dialog is unchanged.
		Setting setting = openSetting(106, "1-1-1-1-1-1-1-1-0-0");
		Dialog before = ShadowDialog.getLatestDialog();
		choose(setting, R.string.centernumber);
		choose(setting, R.string.sosnumber);
		assertSame(before, ShadowDialog.getLatestDialog());

		setting = openSetting(106, "0-0-0-0-0-0-0-0-1-1");
		choose(setting, R.string.centernumber);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose(setting, R.string.sosnumber);
		assertEquals(2, inputs().size());
	}

	@Test
	public void openSpeedAlarmWithoutASpeedSendsNothing() throws Exception {
		Setting setting = openSetting(17, "");
		choose(setting, R.string.alarmSpeeding);
		// Spinner 1 turns the speed alarm on; with no speed typed, only correct_input is shown.
		confirm(1, "");
		waitFor(() -> toasted(R.string.correct_input));
		assertTrue(stub.commands.isEmpty());
	}

	@Test
	public void timerSwitchPickersSetAndClearTheTimes() throws Exception {
		Setting setting = openSetting(106, "");
		choose(setting, R.string.timer_switch);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> times = inputs();

		times.get(0).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 7:05 from the picker is written zero-padded, as "07:05".
		picker.updateTime(7, 5);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("07:05", times.get(0).getText().toString());

		times.get(1).setText("22:00");
		times.get(1).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling the picker clears a field that already held 22:00.
		assertEquals("", times.get(1).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(AppTest::answered);
		// The empty end time still leaves the "-" separator, giving "07:05-".
		assertEquals("07:05-", stub.commands.get(0).param);
	}
}
