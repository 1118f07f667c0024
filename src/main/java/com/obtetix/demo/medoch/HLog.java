package com.obtetix.demo.medoch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Logcat wrappers, toasts that may be called from any thread, and appending text to a file.
 */
public class HLog {

	public static void v(String tag, String where, String msg) {
		Log.v(tag, where + ": " + msg);
	}

	public static void d(String tag, String where, String msg) {
		Log.d(tag, where + ": " + msg);
	}

	public static void i(String tag, String where, String msg) {
		Log.i(tag, where + ": " + msg);
	}

	public static void w(String tag, String where, String msg) {
		Log.w(tag, where + ": " + msg);
	}

	public static void e(String tag, String where, String msg) {
		Log.e(tag, where + ": " + msg);
	}

	public static void toast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastlong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Shows at once on the main thread; from any other thread the toast is posted to the main looper.
	 */
	private static void show(final Context context, final String msg, final int duration) {
		// The context is held until the toast is shown, which may be after the caller returns.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * Makes dir and appends content, as given, to dir+fileName (UTF-8). Also used for data files.
	 */
	public static void savelog(String content, String dir, String fileName) {
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(dir + fileName, true);
			try {
				// String.valueOf turns a null content into the text "null".
				out.write(String.valueOf(content).getBytes("UTF-8"));
			} finally {
				// Closed even when the write fails.
				out.close();
			}
		} catch (Exception e) {
			// Failures are only logged; the caller is not told the text was not saved.
			Log.e("HLog", "savelog: " + e.getMessage());
		}
	}
}
