/*
 * Downloads a PDF invoice from a URL into an IOF/Invoice folder on external storage, and skips the
 * download when a file with that name already exists. execute takes two strings: the URL and a
 * base file name without extension. The background step writes the file and returns its path.
 * onPostExecute reports that path, and onCancelled reports failure. The repeat flag stops a second
 * report when the file was already present.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PdfDownloader extends AsyncTask<String, Void, String> {
	private ProgressDialog pd;
	private Activity _ctx;
	private DownloadCompleteListener listener;
	/**
	 * Set on the background thread when the file already exists, and read afterwards in
	 * onPostExecute.
	 */
	private boolean repeat;

	public PdfDownloader(Activity _ctx, DownloadCompleteListener listener) {
		this._ctx = _ctx;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pd = new ProgressDialog(_ctx);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.show();
	};

	/**
	 * Needs both arguments. With fewer, the index error is caught and printed by the outer catch,
	 * and null is returned.
	 */
	@Override
 	protected String doInBackground(String... aurl) {

		String file = null;
		try {
			Log.w("DANGER", "url :: " + aurl[0]);
			URL url = new URL(aurl[0]);
			URLConnection conexion = url.openConnection();
			conexion.connect();

			conexion.getContentLength();
			InputStream is = url.openStream();

			File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IOF");
			File testDir = new File(sdDir.getAbsolutePath() + "/Invoice");
			// mkdirs does nothing when the folders already exist.
			testDir.mkdirs();
			try {
				String filename = aurl[1] + ".pdf";
				File myFile = new File(testDir, filename);
				// Canonical paths resolve "..", so a name such as "../x" points outside the
				// Invoice folder and is rejected. A name like "A12" gives ".../Invoice/A12.pdf"
				// and passes.
				if (!isInsideDirectory(testDir, myFile)) {
					throw new IOException("Invalid file name: " + aurl[1]);
				}
				file = myFile.getPath();
				// An existing file is not overwritten. onDownloadRepeat fires on this background
				// thread with its path.
				if (myFile != null && !myFile.exists()) {
					myFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(myFile);
					byte[] data = new byte[1024];
					long total = 0;
					int count;
					try {
						// Copies in 1024-byte chunks until read returns -1. The finally block
						// closes the output even when a read fails.
						while ((count = is.read(data)) != -1) {
							total += count;
							fos.write(data, 0, count);
						}
					} finally {
						fos.close();
					}
				} else {
					// invoice already downloaded
					if (listener != null) {
						repeat = true;
						listener.onDownloadRepeat(file);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Deletes the partial file so that a later attempt is not taken for an already
				// downloaded invoice. The cancel then routes to onCancelled.
				if (file != null) {
					new File(file).delete();
				}
				cancel(true);
			} finally {
				try {
					is.close();
				} catch (IOException ignored) {
				}
				if (conexion instanceof HttpURLConnection) {
					((HttpURLConnection) conexion).disconnect();
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				cancel(true);
			}
		}
		return file;
	}

	/**
	 * Returns true only for paths strictly below dir. The separator suffix stops a sibling such as
	 * "Invoice2" from matching the prefix "Invoice", and dir itself does not match.
	 */
	private static boolean isInsideDirectory(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/**
	 * Runs only when the task was not cancelled. It passes the saved path, which is null if the
	 * outer catch fired before a name was set.
	 */
	@Override
	protected void onPostExecute(String unused) {
		if (!repeat && listener != null) {
			listener.onDownloadFinished(unused);
		}
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onCancelled(String s) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (listener != null) {
			listener.onDownloadFailed();
		}
	};

	public interface DownloadCompleteListener {
		public void onDownloadFinished(String result);
		public void onDownloadFailed();
		public void onDownloadRepeat(String result);
	}
}
