/*
 * Binds Category objects to list rows that show a name, a count text and an image. The image view
 * first gets a default image decoded from a bundled asset, then a remote URL that is loaded
 * through the Volley ImageLoader taken from MySingleton. Rows are recycled, and a ViewHolder
 * stored as the view's tag means child views are looked up once per inflated row.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Category;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Category> {

	/**
	 * Holds the child views found once, when a row is first inflated.
	 */
	public static class ViewHolder {

		TextView txtName;
		TextView txtProductQuantity;
		NetworkImageView1 imgItems;
		ImageView view;

	}

	Context context;
	private ImageLoader loader;

	public CategoryListAdapter(Context context, int resource, List<Category> objects) {
		super(context, resource, objects);
		this.context = context;
		// The loader is fetched once per adapter and reused for every row's remote image.
		this.loader = MySingleton.getInstance(context).getImageLoader();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Category rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder attached as the tag; otherwise the holder saved on the recycled view is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_row, parent, false);
			holder = new ViewHolder();

			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtProductQuantity = (TextView) convertView.findViewById(R.id.txtProductQuantity);
			holder.imgItems = (NetworkImageView1) convertView.findViewById(R.id.img_item);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtName.setText(rowItem.getCategoryName());
		holder.txtProductQuantity.setText(rowItem.getCount());
		AssetManager imgmngr = context.getAssets();
		InputStream ims_cat_image = null;
		try {
			if (rowItem.getCategoryImage() != null) {
				// Spaces in the image name become %20 before the asset lookup, so a name such as
				// Fresh Fruits.png is opened as cat/Fresh%20Fruits.png.
				ims_cat_image = imgmngr.open("cat/" + rowItem.getCategoryImage().replace(" ", "%20"));
				Bitmap categoryimage = BitmapFactory.decodeStream(ims_cat_image);
				holder.imgItems.setDefaultImageResId(categoryimage);
			} else {
				holder.imgItems.setDefaultImageResId(R.drawable.placeholdersquare);
			}
		} catch (IOException e) {
			// A missing asset or a read failure falls back to the placeholder, the same as a null
			// image name.
			holder.imgItems.setDefaultImageResId(R.drawable.placeholdersquare);
		} finally {
			// The stream is closed on every path once decoding is done; a failure to close is
			// ignored because the image has already been set.
			if (ims_cat_image != null) {
				try {
					ims_cat_image.close();
				} catch (IOException ignored) {
				}
			}
		}
		// The remote image is requested only when the name is non-null and non-empty, with the
		// same %20 encoding used to build the URL path; otherwise a null URL is passed.
		if (rowItem.getCategoryImage() != null && !rowItem.getCategoryImage().equals("")) {
			String categoryimage = rowItem.getCategoryImage().replace(" ", "%20");
			Log.w("categoryurl", "https://cp.grocer.example/avatars/Category/" + categoryimage);
			holder.imgItems.setImageUrl("https://cp.grocer.example/avatars/Category/" + categoryimage, loader);
		} else {
			holder.imgItems.setImageUrl(null, loader);
		}

		return convertView;
	}
}
