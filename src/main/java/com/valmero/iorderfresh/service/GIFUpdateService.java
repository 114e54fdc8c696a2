/*
 * Downloads the file at the URL given in the intent extra "URL" on the IntentService worker
 * thread, and saves it as the app-private file loading.gif, replacing any earlier copy.
 */
package com.valmero.iorderfresh.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Class which downloads the loading image.
 *
 */
public class GIFUpdateService extends IntentService {

	public GIFUpdateService() {
		super("GIFUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String ImageUrl = intent.getExtras().getString("URL");
		Log.w("GIFUpdateService", "Url :: " + ImageUrl);

		// A missing or empty URL skips the download and leaves any existing loading.gif as it was;
		// the intent must carry extras, or getExtras() returns null and the call above throws.
		if (ImageUrl != null && !ImageUrl.isEmpty()) {
			downloadGIF(ImageUrl);
		}
	}

	/**
	 * Method which download the image and store into file system.
	 */
	private void downloadGIF(String imageURL) {

		try {

			URL url = new URL(imageURL);
			InputStream input = url.openStream();

			// MODE_PRIVATE truncates an existing loading.gif before the new bytes are written.
			FileOutputStream fos = openFileOutput("loading.gif",
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int red = -1;
			// read returns -1 at the end of the stream; only the red bytes filled in each pass are
			// written.
			while ((red = input.read(buffer)) != -1) {
				fos.write(buffer, 0, red);
			}
			Log.w("GIFUpdateService", "Downloaded successfully..!");
			fos.close();
			input.close();

		} catch (Exception e) {
			Log.e("GIFUpdateService", "Downloaded error..!");
			e.printStackTrace();
		}
	}
}
