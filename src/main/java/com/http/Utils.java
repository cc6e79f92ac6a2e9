/*
 * Two small helpers: one posts an alert with a single Ok button onto the main looper so any thread
 * may call it, and the other pumps one stream into another in 1 KB chunks until end of stream.
 */
package com.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/** Shows the dialog on the UI thread, from whichever thread calls. */
	public static void showDialog(final Context context, final String message, final String title) {
		// Because the work is posted, the dialog is built and shown later on the main thread, not
		// before showDialog returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final AlertDialog al = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(message).create();
				al.setButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						al.dismiss();
					}
				});
				al.show();
			}
		});
	}

	/**
	 * Neither stream is closed or flushed here; the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
