/*
 * Shows a delayed dialog asking the user to rate the app, and stores the answer as an int under
 * "State" in shared preferences named after the package. States 2 (nothing saved yet) and 1 (chose
 * later) let the dialog show again, while 0, saved by both the rate and never buttons, stops it.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

public class RateUtil {

	public static void tryToRate(final Context context, long delayTime) {
		final SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		// A missing key defaults to 2, so the first call always schedules the dialog.
		int state = prefs.getInt("State", 2);

		if (state == 2 || state == 1) {
			// The Handler binds to the calling thread's Looper, so the caller's thread must have
			// one.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(context)
							.setTitle("")
							.setMessage(R.string.rate_message)
							.setPositiveButton(R.string.rate_now,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveState(prefs, "State", 0);
											Utility.goToThisMarket(context);
										}
									})
							.setNeutralButton(R.string.rate_next,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveState(prefs, "State", 1);

										}
									})
							.setNegativeButton(R.string.rate_never,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveState(prefs, "State", 0);

										}
									}).show();
				}
			}, delayTime);
		}
	}

	public static void tryToRate(Context context) {
		// Uses a 60000 ms delay, which is one minute.
		tryToRate(context, 60000);
	}

	static void saveState(SharedPreferences prefs, String key, int state) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, state);
		// commit writes the value synchronously before returning.
		editor.commit();
	}
}
