/*
 * Checks the shared helpers in Utility and BaseLayoutForActivity under Robolectric and reads their
 * effects from shadows. These are started intents, the latest AlertDialog, window flags and
 * features, the paused main Looper, and real files in a TemporaryFolder. Each test calls a helper
 * and asserts only what can be seen afterwards. Started intents wait in a queue, so every check
 * takes its intent with started() right after the call that produced it.
 */
package com.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * setup() takes the activity through create, start and resume, so it has a window and can show
	 * dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private Intent started() {
		// Each call takes the oldest unread intent from the shadow's queue; null means nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutDialogShowsTheAppNameIconContactTextAndEmailLink() {
		Utility.popupAboutDialog(activity, "team@example.com");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Super Racing", shadow.getTitle().toString());
		assertEquals(R.drawable.icon, shadow.getIconId());
		// The custom view is a LinearLayout whose first child is the label and whose second child
		// is the email text.
		LinearLayout root = (LinearLayout) shadow.getView();
		assertEquals("Contact us:", ((TextView) root.getChildAt(0)).getText().toString());
		Spanned email = (Spanned) ((TextView) root.getChildAt(1)).getText();
		// Only the first span is checked, so the link must be the text's first URLSpan.
		assertEquals("mailto:team@example.com", email.getSpans(0, email.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void websiteAndMarketPagesOpenAsViews() {
		Utility.goToWebsite(activity, "https://example.com/");
		Intent web = started();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.com/", web.getDataString());

		Utility.goToThisMarket(activity);
		// With no argument, the market page is for the app's own package.
		assertEquals("market://details?id=com.quanovio.superracing", started().getDataString());
		Utility.goToMarket(activity, "org.other.app");
		assertEquals("market://details?id=org.other.app", started().getDataString());
	}

	@Test
	public void shareOpensAChooserTitledWithTheActivityTitle() {
		activity.setTitle("Pick one");
		Utility.share(activity, "Subject", "Body");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Pick one", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private ShadowAlertDialog quitMenu() {
		// Each call shows a new menu, and getLatestAlertDialog returns the one just shown.
		Utility.onQuitApp(activity, "Author");
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitMenuChoicesStartOrDismissWhatTheirItemsSay() {
		ShadowAlertDialog rate = quitMenu();
		// The item order fixes the indexes clicked below: 0 rate, 2 cancel, 3 more apps, 4 share;
		// index 1, Quit, is not clicked.
		assertEquals("[Rate this app, Quit, Cancel, More apps by the author, Share this app]",
				Arrays.toString(rate.getItems()));
		rate.clickOnItem(0);
		assertEquals("market://details?id=com.quanovio.superracing", started().getDataString());

		ShadowAlertDialog cancel = quitMenu();
		cancel.clickOnItem(2);
		assertTrue(cancel.hasBeenDismissed());
		assertEquals(null, started());
		assertFalse(activity.isFinishing());

		ShadowAlertDialog more = quitMenu();
		more.clickOnItem(3);
		assertTrue(more.hasBeenDismissed());
		// The author name becomes a market search for pub:Author, with the colon encoded as %3A.
		assertEquals("market://search?q=pub%3AAuthor", started().getDataString());

		quitMenu().clickOnItem(4);
		// Sharing goes through a chooser, so the send intent sits inside its EXTRA_INTENT; the
		// text links to the web market page, not a market: URI.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share Super Racing", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Try Super Racing on Android: \n  https://market.android.com/details?id=com.quanovio.superracing",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void windowSetUpHidesTheTitleAndGoesFullScreen() {
		// A new activity for each helper keeps the two window set-ups from affecting each other.
		Activity titled = Robolectric.buildActivity(Activity.class).create().get();
		Utility.setFullScreenWithTitle(titled);
		assertFlagFullScreen(titled);
		// The title variant sets only the full-screen flag and leaves the no-title feature off.
		assertFalse(titled.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

		Activity full = Robolectric.buildActivity(Activity.class).create().get();
		Utility.setFullScreen(full);
		assertFlagFullScreen(full);
		assertTrue(full.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}

	/**
	 * Public and static so the launcher test can reuse it.
	 */
	public static void assertFlagFullScreen(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		// Masking out the other bits lets the check pass whatever else the window flags hold.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void delayedRunsWaitAndRunOnTheLooperOrANewThread() throws Exception {
		final Thread[] ranOn = new Thread[1];
		// The handler variant posts to the main Looper, so the Runnable runs on the test thread
		// once virtual time reaches 500 ms.
		Utility.startHandlerAfter(new Runnable() {
			@Override
			public void run() {
				ranOn[0] = Thread.currentThread();
			}
		}, 500);
		// At 499 ms nothing has run; the extra 1 ms reaches the delay exactly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(null, ranOn[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertSame(Thread.currentThread(), ranOn[0]);

		final CountDownLatch done = new CountDownLatch(1);
		// The thread variant also waits on the Looper's clock but then runs on another thread, so
		// the test waits on the latch instead of reading the array at once.
		Utility.startThreadAfter(new Runnable() {
			@Override
			public void run() {
				ranOn[0] = Thread.currentThread();
				done.countDown();
			}
		}, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(1, done.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// The five-second limit stops a run that never happens from hanging the test.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ranOn[0]);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpAndPxRoundToTheNearestAtTheScreenDensity() {
		// hdpi has a density of 1.5: 3 dp is 4.5 px, which rounds to 5, and 5 px is about 3.33 dp,
		// which rounds to 3.
		assertEquals(5, Utility.dip2px(activity, 3));
		assertEquals(3, Utility.px2dip(activity, 5));
	}

	@Test
	public void layoutsAreInflatedAndFillTheirParent() {
		// The root of simple_list_item_1 is a TextView, so the inflated view is that root itself.
		View inflated = Utility.InflateView(activity, android.R.layout.simple_list_item_1);
		assertTrue(inflated instanceof TextView);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, Utility.getFillParentParams().height);

		BaseLayoutForActivity base = new BaseLayoutForActivity(activity);
		// setLayout adds the inflated view as the only child, with match-parent width.
		base.setLayout(android.R.layout.simple_list_item_1);
		assertEquals(1, base.getChildCount());
		assertTrue(base.getChildAt(0) instanceof TextView);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, base.getChildAt(0).getLayoutParams().width);

		// The AttributeSet constructor must give the same setLayout result as the plain one.
		BaseLayoutForActivity fromXml = new BaseLayoutForActivity(activity, Robolectric.buildAttributeSet().build());
		fromXml.setLayout(android.R.layout.simple_list_item_1);
		assertTrue(fromXml.getChildAt(0) instanceof TextView);
	}

	@Test
	public void connectivityFollowsTheActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network, so the first check is true; removing the
		// active network info makes the helper return false.
		assertTrue(Utility.isConnectInternet(activity));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(Utility.isConnectInternet(activity));
	}

	/**
	 * Records every progress value in call order so tests can compare the whole sequence.
	 */
	private static class Totals implements Utility.StreamProgressListener {
		final List<Integer> seen = new ArrayList<Integer>();

		@Override
		public void onProgressChange(int currentProgress) {
			seen.add(currentProgress);
		}
	}

	@Test
	public void copyStreamReportsRunningTotalsAndNothingForAnEmptyInput() throws Exception {
		byte[] data = new byte[10000];
		Arrays.fill(data, (byte) 7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Totals totals = new Totals();
		assertEquals(10000, Utility.copyStream(new ByteArrayInputStream(data), out, totals));
		assertArrayEquals(data, out.toByteArray());
		// Progress is the running total after each chunk: two full 4096-byte reads give 4096 and
		// 8192, and the last 1808 bytes bring it to 10000.
		assertEquals(Arrays.asList(4096, 8192, 10000), totals.seen);

		Totals none = new Totals();
		// An empty input reads nothing, so copyStream returns 0 and never calls the listener.
		assertEquals(0, Utility.copyStream(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), none));
		assertTrue(none.seen.isEmpty());
	}

	@Test
	public void copyFileFormsCopyFilesAndStreams() throws Exception {
		File src = tmp.newFile("src.txt");
		Files.write(src.toPath(), "content".getBytes());
		// One target for each form: File to File, path to path, stream to File, and stream to
		// path.
		File[] dst = { tmp.newFile(), tmp.newFile(), tmp.newFile(), tmp.newFile() };
		Totals totals = new Totals();
		Utility.copyFile(src, dst[0], totals);
		// A null listener is accepted, so progress reporting is optional.
		Utility.copyFile(src.getPath(), dst[1].getPath(), null);
		// Each stream form gets its own new stream, since one copy reads the stream to its end.
		FileInputStream in = new FileInputStream(src);
		Utility.copyFile(in, dst[2], null);
		in.close();
		in = new FileInputStream(src);
		Utility.copyFile(in, dst[3].getPath(), null);
		in.close();
		for (File copy : dst) {
			assertEquals("content", new String(Files.readAllBytes(copy.toPath())));
		}
		// Only the listener from the first copy is recorded, and the 7-byte file arrives in one
		// chunk, so its total is the single value.
		assertEquals(Arrays.asList(7), totals.seen);
	}

	@Test
	public void assetIsCopiedIntoANewFolderAndAMissingAssetFails() throws Exception {
		// The parent folders don't exist yet, so the copy must create them.
		File dst = new File(tmp.getRoot(), "new/folder/sample.txt");
		Utility.copyFileFromAsset(activity, "sample.txt", dst, null);
		assertEquals("Sample asset for the copy tests.\n", new String(Files.readAllBytes(dst.toPath())));
		File other = new File(tmp.getRoot(), "other/sample.txt");
		Utility.copyFileFromAsset(activity, "sample.txt", other.getPath(), null);
		// The path form is checked only for a non-empty result.
		assertNotEquals(0, other.length());

		try {
			// A missing asset must throw FileNotFoundException; fail runs only if no exception is
			// thrown.
			Utility.copyFileFromAsset(activity, "missing.txt", new File(tmp.getRoot(), "missing.txt"), null);
			fail("a missing asset must fail");
		} catch (FileNotFoundException expected) {
		}
	}
}
