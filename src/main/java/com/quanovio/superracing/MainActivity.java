/*
 * Builds the launch screen from the shared com.common helpers: the window is set up before content
 * is added, a BaseLayoutForActivity becomes the view, and the rating request is queued.
 */
package com.quanovio.superracing;

import android.app.Activity;
import android.os.Bundle;

import com.common.BaseLayoutForActivity;
import com.common.RateUtil;
import com.common.Utility;

/**
 * The launcher activity: a full screen that asks for a rating after a minute and asks before
 * quitting.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setFullScreen(this);
		setContentView(new BaseLayoutForActivity(this));
		RateUtil.tryToRate(this);
	}

	@Override
	public void onBackPressed() {
		// Back no longer finishes the activity; it opens the quit menu and leaves the activity
		// running.
		Utility.onQuitApp(this, "Quanovio");
	}
}
