/*
 * Drives the rating prompt through Robolectric's paused main Looper. Each test asks for a prompt
 * with a one-second delay, moves virtual time forward to see it appear exactly at the delay, then
 * clicks a button. It then checks the state stored in SharedPreferences and any market intent that
 * was started. That stored state decides whether a later request shows anything at all.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUtilTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Asks after one second and returns the prompt, or null when none showed. */
	private AlertDialog prompt() {
		// Clearing the shadow's record means a null result shows that this call showed nothing,
		// not that an older dialog is still there.
		ShadowAlertDialog.reset();
		RateUtil.tryToRate(activity, 1000);
		// At 999 ms nothing may show yet, and the final 1 ms proves the delay is exact.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The button's listener runs from a message on the main Looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int state() {
		// Returns 2 when no value has been stored yet.
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("State", 2);
	}

	@Test
	public void promptShowsItsMessageAfterTheDelayAndRateNowOpensTheMarket() {
		AlertDialog dialog = prompt();
		assertEquals("Enjoying Super Racing? Please take a moment to rate it.", shadowOf(dialog).getMessage().toString());
		assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, state());
		assertEquals("market://details?id=com.quanovio.superracing",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// State 0 stops further prompts, so a new request shows nothing.
		assertNull(prompt());
	}

	@Test
	public void onlyLaterAsksAgain() {
		// Later stores 1, which still allows another prompt; the negative button then stores 0 and
		// starts no market page.
		click(prompt(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, state());
		click(prompt(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, state());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(prompt());
	}
}
