/*
 * Sends one named method with its parameters to the server as an HTTP GET on a new background
 * thread, and hands the reply text to every registered listener on the main thread. SyncGet opens
 * the optional loading dialog, then SyncGetReturnByThread starts the thread, which calls get to
 * build the URL and read the body. The result is posted through a main-looper Handler that first
 * closes the dialog. Listeners must be added before the result arrives, because the list is read
 * only at that moment.
 */
package com.fw.gps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.gps.dgtky.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Client of the GPS platform's web service at R.string.server_url. Each call is an HTTP GET of
 * the method with its parameters, made off the main thread; the reply's text goes to the
 * listeners on the main thread, with the id given here. A failed call closes the loading
 * dialog and calls no listener.
 */
public class WebService {

	public interface WebServiceListener {
		void onWebServiceReceive(String method, int id, String result);
	}

	private Context context;
	private int id;
	private String method;
	private String loadingText;
	private ProgressDialog loadingDialog;
	private List<WebServiceListener> listeners = new LinkedList<WebServiceListener>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public WebService(Context context, int id, String loadingText, String method) {
		this.context = context;
		this.id = id;
		this.loadingText = loadingText;
		this.method = method;
	}

	public WebService(Context context, int id, boolean showLoading, String method) {
		// false passes a null text, which SyncGet takes as "show no dialog".
		this(context, id, showLoading ? context.getString(R.string.loading) : null, method);
	}

	public void addWebServiceListener(WebServiceListener listener) {
		listeners.add(listener);
	}

	/** Shows the loading dialog, if any, while the call runs. */
	public void SyncGet(HashMap<String, Object> property) {
		if (loadingText != null) {
			loadingDialog = ProgressDialog.show(context, null, loadingText, true, false);
		}
		SyncGetReturnByThread(property);
	}

	/**
	 * Called directly, it shows no dialog. Any exception in get leaves result null, so the
	 * listeners are skipped and the caller hears nothing.
	 */
	public void SyncGetReturnByThread(final HashMap<String, Object> property) {
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					result = get(property);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String reply = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						if (reply != null) {
							for (WebServiceListener listener : listeners) {
								listener.onWebServiceReceive(method, id, reply);
							}
						}
					}
				});
			}
		}.start();
	}

	private String get(HashMap<String, Object> property) throws Exception {
		StringBuilder url = new StringBuilder(context.getString(R.string.server_url)).append(method);
		char separator = '?';
		for (Map.Entry<String, Object> entry : property.entrySet()) {
			// Keys and values are URL-encoded as UTF-8 and joined in the map's own order. For
			// example, DeviceID 5 for GetDeviceDetail gives server_url +
			// "GetDeviceDetail?DeviceID=5".
			url.append(separator).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
			separator = '&';
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// A server that does not connect within 15 s, or stays silent for 30 s during a read,
		// makes the call fail, which only closes the dialog.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			// An HTTP error status makes getInputStream throw, which counts as a failed call.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
