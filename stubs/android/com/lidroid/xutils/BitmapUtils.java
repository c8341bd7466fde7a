/*
 * Stand-in for xUtils' BitmapUtils image loader: downloads an image on a worker thread and shows it
 * in a view; keeps no cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int TIMEOUT_MS = 15_000;

	/** The context is not kept: the view's own resources are used. */
	public BitmapUtils(Context context) {
	}

	/** Does nothing: the stand-in keeps no cache, so every display downloads afresh. */
	public void clearCache() {
	}

	/** Shows the image at uri in the container; on failure logs a warning and leaves the view as it is. */
	public <T extends View> void display(T container, String uri) {
		new Thread(() -> {
			Bitmap bitmap = download(uri);
			if (bitmap == null) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				if (container instanceof ImageView) {
					((ImageView) container).setImageBitmap(bitmap);
				} else {
					container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
				}
			});
		}, TAG).start();
	}

	private static Bitmap download(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) URI.create(uri).toURL().openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			try (InputStream in = conn.getInputStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					Log.w(TAG, "Could not decode the image at " + uri);
				}
				return bitmap;
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "Could not load the image at " + uri, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
