/*
 * A lazily created singleton decodes images on three worker threads and posts each bitmap back to
 * the main thread. A weak map from each view to its latest path decides whether a finished bitmap
 * is still wanted.
 */
package com.obtetix.demo.medoch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews off the main thread, sampled down to about the size asked.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	// The last path asked for each view, so a recycled grid cell does not get an older image.
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void display(final String path, final ImageView iv, final int w, final int h) {
		// Recorded before the task is queued, so a later display call for the same view supersedes
		// this one even if this decode finishes last.
		wanted.put(iv, path);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, w, h);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. A bitmap for a path the view no longer wants is
						// dropped, and a failed decode leaves the current image in place.
						if (bitmap != null && path.equals(wanted.get(iv)))
							iv.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int w, int h) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Doubles the sample while half again still covers both targets. w and h must be
			// positive. Example: a 4000x3000 image for 200x200 stops at sample 8, because 3000/16
			// = 187 < 200, and decodes at 500x375. For an unreadable file outWidth is -1, sample
			// stays 1, and the decode returns null.
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h)
				sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			HLog.e(TAG, "decode", path + ":" + e.getMessage());
			return null;
		}
	}
}
