package com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utility {
	/**
	 * Each read moves at most 4096 bytes.
	 */
	private static final int BUF_SIZE = 4096;

	public static void popupAboutDialog(Context context, String email) {
		LinearLayout rootView = new LinearLayout(context);

		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(wrapParams);
		rootView.setOrientation(LinearLayout.VERTICAL);

		TextView contactTextView = new TextView(context);
		contactTextView.setLayoutParams(wrapParams);
		contactTextView.setText(R.string.about_contactus);
		contactTextView.setTextSize(20);
		contactTextView.setPadding(10, 10, 0, 0);
		rootView.addView(contactTextView);

		TextView emailTextView = new TextView(context);
		emailTextView.setLayoutParams(wrapParams);
		emailTextView.setText(email);
		emailTextView.setTextSize(20);
		emailTextView.setPadding(20, 5, 0, 0);
		// Makes the email address tappable.
		Linkify.addLinks(emailTextView, Linkify.ALL);
		rootView.addView(emailTextView);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.app_name).setView(rootView)
				.setIcon(R.drawable.icon)
				.setPositiveButton(android.R.string.ok, null).setCancelable(true).show();
	}

	public static void goToWebsite(Context context, String address) {
		Uri uri = Uri.parse(address);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	public static void share(Activity context, String strSubject, String text) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain").putExtra(android.content.Intent.EXTRA_SUBJECT,
				strSubject).putExtra(android.content.Intent.EXTRA_TEXT,
				text);
		// The chooser is titled with the activity's title, so the context must be an Activity.
		context.startActivity(Intent.createChooser(intent, context.getTitle()));
	}

	public static void goToThisMarket(Context context) {
		goToMarket(context, context.getPackageName());
	}
	public static void goToMarket(Context context, String packageName) {
		// startActivity throws ActivityNotFoundException if no installed app handles the market
		// scheme.
		goToWebsite(context, "market://details?id=" + packageName);
	}

	public static void onQuitApp(final Context context, final String author) {
		final String MSG_CONTENT = " \n  https://market.android.com/details?id="+ context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle("Quit")
				.setSingleChoiceItems(R.array.quit, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The cases match item positions in R.array.quit, so reordering
								// that array changes what each choice does.
								switch (which) {
								case 0:
									goToThisMarket(context);
									break;
								// Finishes the activity and then ends the whole process, so no
								// later lifecycle code in this app runs.
								case 1:
									dialog.dismiss();
									((Activity) context).finish();
									System.exit(0);
									break;
								case 2:
									dialog.dismiss();
									break;
								case 3:
									goToWebsite(context,"market://search?q=pub%3A"+ author);
									dialog.dismiss();
									break;
								// The context must be an Activity here and in case 1, because both
								// cast it.
								case 4:
									String shareContent = context
											.getString(R.string.share_context)
											+ MSG_CONTENT;
									share((Activity) context,
											context.getString(R.string.share_title),
											shareContent);
									break;

								default:
									break;
								}
							}
								
						}).show();
	}
	

	public static void setNoTitle(Activity activity) {
		// Android requires requestWindowFeature before the activity's content view is set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setFullScreenWithTitle(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setFullScreen(Activity activity) {
		// Sets the fullscreen flag and then removes the title bar, so both must happen before
		// setContentView.
		setFullScreenWithTitle(activity);
		setNoTitle(activity);

	}

	public static void startThreadAfter(final Runnable runnable, long delayTime) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The delay is timed on the caller's Looper, and the runnable then runs on a new
				// background thread.
				new Thread(runnable).start();			
			}
		}, delayTime);
	}
	
	public static void startHandlerAfter(final Runnable runnable, long delayTime) {
		// Unlike startThreadAfter, the runnable runs on the calling thread's Looper.
		new Handler().postDelayed(runnable, delayTime);
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive values, so 3 dp at density 1.5 gives
		// 4.5 + 0.5, which is 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Inflate view with context and layout id
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static View InflateView(Context context, int id) {
		// With a null root, the layout params of the XML root are dropped, so callers supply their
		// own when adding the view.
		return LayoutInflater.from(context).inflate(id, null);
	}
	
	/**
	 * create layout param which full parent
	 * 
	 * @return
	 */
	public static ViewGroup.LayoutParams getFillParentParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// No active network yields a null NetworkInfo, which counts as offline.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}
	
	/**
	 * copy the content from input stream to output
	 * 
	 * @param input
	 * @param output
	 * @return
	 * @throws IOException
	 */
	public static long copyStream(InputStream input, OutputStream output)
			throws IOException {
		return copyStream(input, output, null);
	}

	/**
	 * copy the content from input stream to output
	 * 
	 * @param input
	 * @param output
	 * @param listener
	 * @return
	 * @throws IOException
	 */
	public static long copyStream(InputStream input, OutputStream output,
			StreamProgressListener listener) throws IOException {
		long count = 0;
		int n = 0;
		byte[] buffer = new byte[BUF_SIZE];

		// An empty input returns 0 and never calls the listener.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			// Flushes after every chunk, so written data reaches the output as the copy
			// progresses.
			output.flush();
			count += n;
			if (null != listener) {
				// The listener gets the running byte total cast to int, not the size of this
				// chunk.
				listener.onProgressChange((int) count);
			}
		}

		return count;
	}

	/**
	 * copy the content from src file to dst file
	 * 
	 * @param src
	 * @param dst
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFile(File src, File dst,
			StreamProgressListener listener) throws IOException {
		InputStream inputStream = new FileInputStream(src);
		// This overload opens and closes its own input stream.
		try {
			copyFile(inputStream, dst, listener);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * copy the content from src file to dst file
	 * 
	 * @param srcPath
	 * @param dstPath
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFile(String srcPath, String dstPath,
			StreamProgressListener listener) throws IOException {
		copyFile(new File(srcPath), new File(dstPath), listener);
	}

	/**
	 * copy the content from input stream to dst file
	 * 
	 * @param inputStream
	 * @param dst
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFile(InputStream inputStream, File dst,
			StreamProgressListener listener) throws IOException {
		// FileOutputStream truncates an existing dst file before writing.
		FileOutputStream fileOutputStream = new FileOutputStream(dst);
		// The caller's input stream is left open and stays the caller's to close.
		try {
			copyStream(inputStream, fileOutputStream, listener);
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * copy the content from input stream to dst file
	 * 
	 * @param inputStream
	 * @param dstPath
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFile(InputStream inputStream, String dstPath,
			StreamProgressListener listener) throws IOException {
		copyFile(inputStream, new File(dstPath), listener);
	}

	/**
	 * copy the content from a file in asset to dst file
	 * 
	 * @param context
	 * @param pathInAsset
	 * @param dst
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFileFromAsset(Context context, String pathInAsset,
			File dst, StreamProgressListener listener) throws IOException {
		// make sure that the parent folder exists
		new File(dst.getParent()).mkdirs();

		// make sure that the dst exists
		if (dst.isDirectory() || !dst.exists()) {
			dst.createNewFile();
		}

		AssetManager assetMgr = context.getAssets();
		InputStream input = assetMgr.open(pathInAsset);
		try {
			copyFile(input, dst, listener);
		} finally {
			input.close();
		}
	}

	/**
	 * copy the content from a file in asset to dst file
	 * 
	 * @param context
	 * @param pathInAsset
	 * @param dstPath
	 * @param listener
	 * @throws IOException
	 */
	public static void copyFileFromAsset(Context context, String pathInAsset,
			String dstPath, StreamProgressListener listener) throws IOException {
		copyFileFromAsset(context, pathInAsset, new File(dstPath), listener);
	}
	
	
	public interface StreamProgressListener {
		abstract void onProgressChange(int currentProgress);
	}
}
