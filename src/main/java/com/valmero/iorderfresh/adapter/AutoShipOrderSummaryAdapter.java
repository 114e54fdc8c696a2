/*
 * Renders the products of an auto-ship order as rows with name, line total, unit price, an image
 * and quantity controls. Quantity changes are made directly on the Product objects in the list
 * passed in. Each change is reported to the XmlClickable callback with the product id and new
 * size, announced with a "notify" broadcast and then redrawn. Removal is left entirely to the
 * callback's deleteFav. The shown quantity is read separately from AppUtils.automap by product id
 * rather than from the row's Product.
 */
package com.valmero.iorderfresh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.valmero.iorderfresh.asynctask.AssestsLoader;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.fragment.AutoShipItemFragment;
import com.valmero.iorderfresh.util.AppUtils;

import java.io.InputStream;
import java.util.List;

public class AutoShipOrderSummaryAdapter extends ArrayAdapter<Product> implements View.OnClickListener {

	Context context;
	private ImageLoader loader;

	private class ViewHolder {
		NetworkImageView1 imgItem;
		ImageView imgDel, img_minus, img_plus;
		TextView txtName, txtUnit, txtDesc, txtUnitSelected, opt, txt_price;
	}

	public static Boolean val = false;

	List<Product> obejcts;

	public AutoShipOrderSummaryAdapter(Context context, List<Product> objects,
			AutoShipItemFragment.XmlClickable clickable) {
		// Resource id 0 is passed because getView inflates autoship_summary_row itself.
		super(context, 0, objects);
		this.context = context;
		this.clickable = clickable;
		this.obejcts = objects;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = MySingleton.getInstance(this.context).getImageLoader();

	}

	LayoutInflater mInflater;
	private AutoShipItemFragment.XmlClickable clickable;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Product rowItem = obejcts.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.autoship_summary_row,
					parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.imgItem = (NetworkImageView1) convertView
					.findViewById(R.id.img_item);
			holder.imgDel = (ImageView) convertView
					.findViewById(R.id.imgClose);
			holder.img_minus = (ImageView) convertView
					.findViewById(R.id.img_minus);
			holder.img_plus = (ImageView) convertView
					.findViewById(R.id.img_plus);

			holder.txtUnitSelected = (TextView) convertView
					.findViewById(R.id.txtUnitSelected);

			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtName.setText(rowItem.getProductNameEnglish());
		
		// The line total is unit price times order size, e.g. price 40 and size 3 show 120.
		holder.txt_price.setText("\u20B9 "+rowItem.getProductIOrderPrice()*rowItem.getOrdersize());

		// The unit quantity is truncated to an int and a value of 1 is left out, so 40 per 1 kg
		// reads "₹ 40/ kg" while 40 per 500 g reads "₹ 40/500 g".
		Double val = rowItem.getUnitvalue();
		int value = val.intValue();
		holder.txtUnit.setText("\u20B9 "+ rowItem.getProductIOrderPrice() + "/"
				+ ((value == 1) ? " " : value + " ") + rowItem.getProductUnit());

		holder.txtDesc.setVisibility(View.GONE);
		AssetManager assests = context.getAssets();

		// The image is first looked up among the app assets with spaces written as %20 and loaded
		// in the background; if the asset cannot be opened, the placeholder becomes the default
		// image.
		try {
			InputStream inp = assests.open(rowItem.getProductImage()
					.replace(" ", "%20"));

			if (inp != null) {
				new AssestsLoader(holder.imgItem, inp).execute();
			} else {
				holder.imgItem.setDefaultImageResId(R.drawable.placeholder);
			}

		} catch (Exception e) {
			holder.imgItem.setDefaultImageResId(R.drawable.placeholder);
		}
		// A network URL is also set whenever an image name exists, so the remote image is
		// requested even when the asset was found.
		if (rowItem.getProductImage() != null
				&& !rowItem.getProductImage().equals("")) {
			String uri = rowItem.getProductImage().replace(" ", "%20");
			holder.imgItem.setImageUrl("https://cp.shop.example/avatars/Products/" + uri,
					this.loader);
		}

		// The selected quantity comes from automap; if the product has no entry or the lookup
		// throws, the exception is ignored and the text is left unchanged.
		try {
			holder.txtUnitSelected.setText(""
					+ AppUtils.automap.get(rowItem.getProductId())
							.getOrdersize());
		} catch (Exception e) {
		}

		final String desc = rowItem.getDesc();
		holder.txtDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDesc(desc);
			}
		});

		// deleteFav receives the Product through the button's tag together with the whole row
		// view.
		holder.imgDel.setTag(rowItem);
		final View view = convertView;
		holder.imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				clickable.deleteFav(v,view);
			}
		});
		
		final int ids = rowItem.getProductId();
		holder.img_minus.setTag(rowItem);
		holder.img_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// At size 1 the minus button hands the item to deleteFav instead of going to 0;
				// sizes above 1 drop by one, and the change is reported, broadcast and redrawn.
				if (rowItem.getOrdersize() == 1) {
					clickable.deleteFav(v,view);
				}

				if (rowItem.getOrdersize() > 1) {
					rowItem.setOrdersize(rowItem.getOrdersize() - 1);
					clickable.click(ids,rowItem.getOrdersize());
					Intent intent = new Intent("notify");
					context.sendBroadcast(intent);
					notifyDataSetChanged();
				}
			}
		});

		holder.img_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The upper bound is the product's MaxLimit, or 5 when that is 0; e.g. with no
				// limit set, a size of 5 is not increased further.
				int i = rowItem.getMaxLimit() == 0 ? 5 : rowItem.getMaxLimit();
				if (rowItem.getOrdersize() < i) {
					rowItem.setOrdersize(rowItem.getOrdersize() + 1);
					clickable.click(ids,rowItem.getOrdersize());
					Intent intent = new Intent("notify");
					context.sendBroadcast(intent);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	protected void showDesc(String desc) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(desc);
		dialog.setPositiveButton("Ok", new set_savechanges());
		dialog.show();
	}

	/**
	 * Dismisses the description dialog when Ok is pressed.
	 */
	class set_savechanges implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			return;
		}
	}

	@Override
	public void onClick(View view) {
	}
}
