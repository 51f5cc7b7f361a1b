/*
 * Base for the Robolectric tests of the activities. Each test gets a new WebServiceStub, started
 * before it and stopped after it. select writes the preference keys AppData reads, and start
 * builds an activity and waits until its loading dialog closes. waitFor pumps the main looper, so
 * replies posted by WebService's background threads are delivered. The other helpers read menu
 * rows and dialogs and tap them as a user would.
 */
package com.fw.gps.dgtky.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.AppData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import platform.WebServiceStub;

/** Starts the server stand-in for each test, and drives the app's screens as a user does. */
public abstract class AppTest {

	protected WebServiceStub stub;

	@Before
	public void startStub() throws IOException {
		stub = new WebServiceStub();
		stub.start();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** What the login screens store for the selected device. */
	protected static void select(int loginType, int device, int model, String command) {
		// The file and keys match AppData's getters, so the activity under test reads these values
		// as if a login screen had stored them.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppData.PREFERENCES, 0).edit().putInt("LoginType", loginType)
				.putInt("SelectedDevice", device).putInt("SelectedDeviceModel", model).putString("Command", command).commit();
	}

	protected int deviceOf(int model) {
		for (WebServiceStub.Device device : stub.devices.values()) {
			// Returns the first online device of that model in the order stub.devices yields, and
			// throws when there is none.
			if (device.model == model && device.online) return device.id;
		}
		throw new IllegalArgumentException("no device of model " + model);
	}

	/** Opens Setting for the stand-in's device of that model, once its settings have loaded. */
	protected Setting openSetting(int model, String command) throws InterruptedException {
		// Login type 1 makes Setting use the model stored here rather than the device list, as
		// SettingTest checks.
		select(1, deviceOf(model), model, command);
		return start(Setting.class);
	}

	protected static <T extends Activity> T start(Class<T> type) throws InterruptedException {
		T activity = Robolectric.buildActivity(type).setup().get();
		waitFor(AppTest::idle);
		return activity;
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, 10);
	}

	protected static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// Each pass runs what is queued on the main looper, including posted WebService results,
		// then sleeps 10 ms so background threads can progress. With seconds 10, the deadline is
		// now + 10000 ms.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so one that turned true at the
		// deadline still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** No dialog shows: every call has answered. */
	protected static boolean idle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts. Loading dialogs close when their call returns, so when
		// none is showing, the last call has answered.
		return dialog == null || !dialog.isShowing();
	}

	/** The command went out and its answer has been handled. */
	protected static boolean answered() {
		return (toasted(R.string.commandsendsuccess) || toasted(R.string.commandsending)) && idle();
	}

	/** The latest toast shows that string. */
	protected static boolean toasted(int id) {
		// Only the latest toast is compared, so an earlier matching toast keeps this true until
		// another toast replaces it.
		return text(id).equals(ShadowToast.getTextOfLatestToast());
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static List<View> rows(Activity activity) {
		ListView listView = activity.findViewById(R.id.listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Asking the adapter for a new view at each position covers every entry, not only the
			// rows the ListView has laid out.
			rows.add(listView.getAdapter().getView(i, null, listView));
		}
		return rows;
	}

	protected static List<String> labels(Activity activity) {
		List<String> labels = new ArrayList<String>();
		for (View row : rows(activity)) {
			labels.add(((TextView) row.findViewById(R.id.textView_name)).getText().toString());
		}
		return labels;
	}

	/** Taps the menu entry with that label. */
	protected static void choose(Activity activity, int label) {
		ListView listView = activity.findViewById(R.id.listView);
		int position = labels(activity).indexOf(text(label));
		assertTrue(position >= 0);
		listView.performItemClick(null, position, position);
	}

	/** The latest dialog's text fields, in order. */
	protected static List<EditText> inputs() {
		List<EditText> inputs = new ArrayList<EditText>();
		ViewGroup view = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; view != null && i < view.getChildCount(); i++) {
			// Only direct children of the dialog's view are collected, so fields nested deeper are
			// missed; a dialog with no view gives an empty list.
			if (view.getChildAt(i) instanceof EditText) inputs.add((EditText) view.getChildAt(i));
		}
		return inputs;
	}

	/** Fills the latest dialog's fields and spinner (index -1 leaves it), then taps confirm. */
	protected static void confirm(int spinner, String... texts) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> inputs = inputs();
		for (int i = 0; i < texts.length; i++) {
			inputs.get(i).setText(texts[i]);
		}
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		// The spinner is taken to be the view's first child. Passing more texts than there are
		// fields makes inputs.get throw.
		if (spinner >= 0) ((Spinner) view.getChildAt(0)).setSelection(spinner);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
