/*
 * Decodes a bitmap from a caller-supplied stream on a worker thread and sets it as the default
 * image of a NetworkImageView1. The finally block closes the stream whether or not decoding
 * succeeds, so the stream cannot be reused. onPostExecute skips a null bitmap, which decodeStream
 * returns for data it cannot decode.
 */
package com.valmero.iorderfresh.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.toolbox.NetworkImageView1;

import java.io.IOException;
import java.io.InputStream;

public class AssestsLoader extends AsyncTask<Void, Void, Bitmap> {
	
	private InputStream stream;
	private NetworkImageView1 imageView;
	public AssestsLoader(NetworkImageView1 imageView, InputStream stream) {
		this.imageView = imageView;
		this.stream = stream;
	}

	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			// If decoding throws, the task is cancelled, so onPostExecute is skipped and the view
			// keeps its current image.
			this.cancel(true);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		
		if(result != null)
		imageView.setDefaultImageResId(result);
	}
	
	@Override
	protected void onCancelled(Bitmap result) {
		super.onCancelled(result);
	}
}
