/*
 * Runs one Robolectric test per row of rows(). Each test opens Setting with no flags for an online
 * stub device of the row's model, picks the labelled menu entry, and fills the dialog with the
 * row's spinner index and texts. It then confirms, waits until the send is answered, and checks
 * the device id, command type and parameter of the latest command the stub recorded. The rows
 * cover entries whose command type or parameter format depends on the model.
 */
package com.fw.gps.dgtky.activity;

import static org.junit.Assert.assertEquals;

import com.fw.gps.dgtky.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import platform.WebServiceStub;

/** Each branch of Setting's menu that sends: what the stand-in receives from the dialog's confirm. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CommandTest extends AppTest {

	/**
	 * Each test is named by its command type and parameter, for example "LZ 1,8".
	 */
	@Parameters(name = "{3} {4}")
	public static List<Object[]> rows() {
		// Some examples from the rows. The whitelist row types two numbers but expects five
		// comma-joined parts, "111,222,,,". SOS numbers are joined with "#" on model 17 and with
		// "-" on model 106. The speed alarm on model 17 sends the typed speed with spinner 1 and
		// "0" with spinner 0. Restart on model 106 goes out as TOUCHUAN with parameter CQ.
		return Arrays.asList(new Object[][] {
			// label, model, spinner index (-1: none), command type, parameter, texts typed
			{ R.string.startup, 69, -1, "DY", "", new String[0] },
			{ R.string.turnedoff, 69, -1, "HFY", "", new String[0] },
			{ R.string.open_shock_alarm, 106, -1, "SF", "", new String[0] },
			{ R.string.close_shock_alarm, 106, -1, "CF", "", new String[0] },
			{ R.string.work_pattern, 180, 2, "WKMD", "2", new String[0] },
			{ R.string.work_pattern, 159, 1, "UPLOAD", "600", new String[0] },
			{ R.string.centernumber, 180, -1, "UR", "13911112222", new String[] { "13911112222" } },
			{ R.string.centernumber, 75, -1, "S7101", "13922223333", new String[] { "13922223333" } },
			{ R.string.center_number, 159, -1, "CENTER", "13933334444", new String[] { "13933334444" } },
			{ R.string.whitelist, 159, -1, "WHITELIST1", "111,222,,,", new String[] { "111", "222" } },
			{ R.string.voice_monitoring, 159, -1, "MONITOR", "13944445555", new String[] { "13944445555" } },
			{ R.string.languageAndTimeZone, 159, 1, "LZ", "1,8", new String[] { "8" } },
			{ R.string.removeAlert, 159, 1, "REMOVE", "1", new String[0] },
			{ R.string.alarmVibration, 159, 1, "SENALM", "1", new String[0] },
			{ R.string.alarmVibration, 17, 1, "TCVIBRATE", "1", new String[0] },
			{ R.string.alarmDisplacement, 159, 1, "MOVEALM", "1", new String[0] },
			{ R.string.shutdown, 159, -1, "POWEROFF", "", new String[0] },
			{ R.string.devicerestart, 180, -1, "CQ", "", new String[0] },
			{ R.string.devicerestart, 17, -1, "TCREBOOT", "", new String[0] },
			{ R.string.devicerestart, 106, -1, "TOUCHUAN", "CQ", new String[0] },
			{ R.string.devicesleep, 180, -1, "OFF", "", new String[0] },
			{ R.string.sosnumber, 17, -1, "TCSOSADD", "1#2#3", new String[] { "1", "2", "3" } },
			{ R.string.sosnumber, 106, -1, "S7102", "1-2", new String[] { "1", "2" } },
			{ R.string.penetrate, 17, -1, "TCTOUCHUAN", "abc", new String[] { "abc" } },
			{ R.string.penetrate, 106, -1, "TOUCHUAN", "abc", new String[] { "abc" } },
			{ R.string.intelligent_mode, 106, -1, "TIM", "30", new String[] { "30" } },
			{ R.string.normal_mode, 106, -1, "NOR", "", new String[0] },
			{ R.string.power_saving_mode, 106, -1, "SAV", "", new String[0] },
			{ R.string.VOX, 106, 1, "VOX", "1", new String[0] },
			{ R.string.name_upload, 106, -1, "TOUCHUAN", "DMSC#", new String[0] },
			{ R.string.upload_interval, 106, -1, "D1", "120", new String[] { "120" } },
			{ R.string.timer_switch, 106, -1, "SPOF", "08:00-22:00", new String[] { "08:00", "22:00" } },
			{ R.string.remote_shutdown, 106, 1, "POW", "1", new String[0] },
			{ R.string.alarmSpeeding, 17, 1, "TCSPEED", "80", new String[] { "80" } },
			{ R.string.alarmSpeeding, 17, 0, "TCSPEED", "0", new String[0] },
			{ R.string.alarm_mode, 17, 3, "TCKC", "3", new String[0] },
		});
	}

	private final int label, model, spinner;
	private final String type, parameter;
	private final String[] texts;

	public CommandTest(int label, int model, int spinner, String type, String parameter, String[] texts) {
		this.label = label;
		this.model = model;
		this.spinner = spinner;
		this.type = type;
		this.parameter = parameter;
		this.texts = texts;
	}

	@Test
	public void confirmSendsTheCommand() throws InterruptedException {
		Setting setting = openSetting(model, "");
		choose(setting, label);
		confirm(spinner, texts);
		waitFor(AppTest::answered);

		// Each test has a new stub, so only this test's commands are recorded, and the last one is
		// the one this confirm sent.
		WebServiceStub.Command sent = stub.commands.get(stub.commands.size() - 1);
		// deviceOf is asked again and picks the same device, because the stub's devices have not
		// changed.
		assertEquals(deviceOf(model), sent.deviceId);
		assertEquals(type, sent.type);
		assertEquals(parameter, sent.param);
	}
}
