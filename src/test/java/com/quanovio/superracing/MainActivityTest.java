/*
 * Starts whichever activity the manifest's launch intent names, as a launcher would, and checks
 * the whole start-up path. It covers the window set-up, the content layout, the rating prompt's
 * one-minute delay, and the quit menu on Back. Time moves only through the paused main Looper, so
 * the delay is checked to the second.
 */
package com.quanovio.superracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.common.BaseLayoutForActivity;
import com.common.UtilityTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as the launcher would; run alone it is the app's start in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsAFullScreenThatPromptsAfterAMinuteAndAsksBeforeQuitting() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent and is not named in the test, so the test follows
		// whatever activity the manifest marks as the launcher.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();

		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		UtilityTest.assertFlagFullScreen(activity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof BaseLayoutForActivity);

		// After 59 seconds nothing has shown; one more second reaches the 60-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Enjoying Super Racing? Please take a moment to rate it.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.onBackPressed();
		// Five items show that the quit menu opened, and the activity keeps running until an item
		// is chosen.
		assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		assertTrue(!activity.isFinishing());
	}
}
