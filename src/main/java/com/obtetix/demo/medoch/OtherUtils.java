package com.obtetix.demo.medoch;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OtherUtils {

	/**
	 * Screen width in pixels.
	 */
	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which
		// becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Makes dir and returns dir+name (dir must end in a separator); without external storage the
	 * file lies in the cache directory.
	 */
	public static File createFile(Context context, String dir, String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filePath = new File(dir);
			if (!filePath.exists())
				filePath.mkdirs();
			// Plain concatenation: "a/b/" + "c.jpg" gives a/b/c.jpg, but "a/b" would give
			// a/bc.jpg.
			return new File(dir + name);
		}
		return new File(context.getCacheDir(), name);
	}
}
