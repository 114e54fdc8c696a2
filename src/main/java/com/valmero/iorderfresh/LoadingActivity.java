/*
 * Shows a full-screen looping GIF while background work finishes, and cannot be left with the back
 * key. On first run it copies the GIF from assets into internal storage and plays it from that
 * file. A handler polls two update flags in AppPreferences, first after two seconds and then every
 * second. Once both flags are true it broadcasts SERVICE_BROADCAST and closes itself. The
 * logged-out and logged-in branches finish under the same condition and differ only in logging.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.valmero.iorderfresh.util.AppPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageButton;

public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		// copy the loading animation from the assets into the app's files directory once
		try {
			// This path and the file written by openFileOutput both resolve to getFilesDir(), so
			// the exists check skips the copy on later launches.
			File f = new File(getFilesDir().getPath() + "/" + "loading.gif");
			if (!f.exists()) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = new BufferedInputStream(getAssets().open("loading.gif"));
					String filename = "loading.gif";
					// The file lands in getFilesDir(), the same path checked above.
					fos = openFileOutput(filename, MODE_PRIVATE);
					int size = 1024;
					byte[] buffer = new byte[size];
					int len1 = 0;
					// Copies in 1024-byte chunks. read returns -1 at end of asset, and len1 bytes
					// are written each pass, so a short final chunk is not padded.
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
					}
					fos.close();
					fos = null;
					Log.w("DANGER", "written successfully..!");
				} catch (Exception copyEx) {
					// A partly written file is deleted so the exists check fails next time and the
					// copy is retried. The exception then reaches the outer catch and is only
					// logged.
					f.delete();
					throw copyEx;
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (Exception ignored) { }
					}
					if (is != null) {
						try { is.close(); } catch (Exception ignored) { }
					}
				}
				
			}
		} catch (Exception ex) {
			try {
				Log.e("DANGER", "written ex");
				ex.printStackTrace();
			} catch (Exception e) {
				
			}
		}
		
		// onCreate runs on the UI thread, so this runnable executes at once, before the first poll
		// is scheduled.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					
					// Decodes from the copied file rather than from assets. If the copy failed,
					// this throws, is caught below, and no content view is set.
					GifDrawable gifFromAssets = new GifDrawable(new File(getFilesDir().getPath() + "/" + "loading.gif"));
					GifImageButton gif = new GifImageButton(LoadingActivity.this);
					gif.setAdjustViewBounds(true);
					gif.setScaleType(ImageView.ScaleType.CENTER_CROP);
					setContentView(gif);
					gif.setImageDrawable(gifFromAssets);					
					MediaController mediaController = new MediaController(LoadingActivity.this);
					mediaController.setMediaPlayer((GifDrawable)gif.getDrawable());
					mediaController.setAnchorView(gif);
					
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		
		// The first check waits two seconds. After that, checkingThread reschedules itself every
		// second.
		handler.postDelayed(checkingThread,2000);
	}

	/**
	 * Created during construction on the main thread, so posted runnables run on the main looper
	 * alongside the UI.
	 */
	private Handler handler  = new Handler();
	
	// polls every second until both local and server updates are done, then finishes
	private Runnable checkingThread = new Runnable() {
		
		@Override
		public void run() {
			// Both branches finish only when getUpdateFromLocal and getUpdateFromServer are both
			// true. Otherwise they repost themselves, so polling continues until then or until
			// onDestroy.
			if (!AppPreferences.isUserLoggedOut(LoadingActivity.this
					.getApplicationContext())) {
				if (AppPreferences.getUpdateFromLocal((LoadingActivity.this
						.getApplicationContext())) == true
						&& AppPreferences.getUpdateFromServer((LoadingActivity.this
								.getApplicationContext()))) {

					handler.removeCallbacks(checkingThread);
					// The broadcast is sent before finish so that receivers learn the updates are
					// complete as this screen closes.
					LoadingActivity.this.sendBroadcast(new Intent("SERVICE_BROADCAST"));
					LoadingActivity.this.finish();
				} else {
					handler.postDelayed(this,1000);

				}
			} else {
				Log.w("DANGER", "User Logout");

				if (AppPreferences.getUpdateFromLocal((LoadingActivity.this
						.getApplicationContext())) == true
						&& AppPreferences
								.getUpdateFromServer((LoadingActivity.this
										.getApplicationContext()))) {
					Log.e("DANGER",
							"User Logout :: uu "
									+ AppPreferences
											.getUpdateFromLocal(LoadingActivity.this
													.getApplicationContext()));

					handler.removeCallbacks(checkingThread);

					LoadingActivity.this.sendBroadcast(new Intent("SERVICE_BROADCAST"));

					LoadingActivity.this.finish();

				} else {
					Log.w("DANGER",
							"User Logout :: uu "
									+ AppPreferences
											.getUpdateFromLocal(LoadingActivity.this
													.getApplicationContext()));

					handler.postDelayed(this,1000);

				}

			}
		}
	};

	
	/**
	 * The back key is swallowed, so the screen can only close through the polling check.
	 */
	@Override
	public void onBackPressed() {
		return ;
	}

	@Override
	protected void onDestroy() {
		// Pending checks are removed so the runnable does not fire, and call finish, after the
		// activity is gone.
		handler.removeCallbacks(checkingThread);
		super.onDestroy();
	}
}
