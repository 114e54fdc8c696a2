/*
 * Binds a list of Product entries into order summary rows that show the name, the line price, the
 * unit price, an image and the selected quantity, with minus, plus and delete buttons. Button taps
 * change the Product's order size in place, report it through the XmlClickable callback, broadcast
 * a "notify" intent and redraw the list. Deleting is left entirely to the callback. The
 * constructor without a callback gives a read-only list in which those three buttons are hidden.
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
import com.valmero.iorderfresh.fragment.OrderSummaryFragment;
import com.valmero.iorderfresh.util.AppUtils;

import java.io.InputStream;
import java.util.List;

public class OrderSummaryAdapter extends ArrayAdapter<Product> implements
		View.OnClickListener {
	Context context;
	LayoutInflater mInflater;
	List<Product> obejcts;
	private OrderSummaryFragment.XmlClickable clickable;
	public static Boolean val = false;
	private ImageLoader loader;

	public OrderSummaryAdapter(Context context, List<Product> objects,
			OrderSummaryFragment.XmlClickable clickable) {
		super(context, 0, objects);
		this.context = context;
		this.clickable = clickable;
		this.obejcts = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = MySingleton.getInstance(context).getImageLoader();
	}

	/**
	 * Leaves clickable null, which getView checks when inflating a row to hide the minus, plus and
	 * delete buttons.
	 */
	public OrderSummaryAdapter(Context context, List<Product> objects) {
		super(context, 0, objects);
		this.context = context;
		this.obejcts = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = MySingleton.getInstance(context).getImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Product rowItem = obejcts.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.summary_row, parent,false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.imgItem = (NetworkImageView1) convertView
					.findViewById(R.id.img_item);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.imgClose);
			holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
			holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
			holder.txtUnitSelected = (TextView)convertView.findViewById(R.id.txtUnitSelected);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			if (clickable == null) {
				holder.img_minus.setVisibility(View.GONE);
				holder.img_plus.setVisibility(View.GONE);
				holder.imgDel.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtName.setText(rowItem.getProductNameEnglish());
		// The line total is the unit price times the order size, so a price of 40 with an order
		// size of 3 shows the rupee sign and 120.
		holder.txt_price.setText("\u20B9 "+rowItem.getProductIOrderPrice()*rowItem.getOrdersize());		
		Double val = rowItem.getUnitvalue();
		int value = val.intValue();
		// The unit value is truncated to an int and left out when it is 1. A unit value of 1.0
		// gives "₹ 40/ kg", and 2.5 gives "₹ 40/2 kg".
		holder.txtUnit.setText("\u20B9 "+rowItem.getProductIOrderPrice()+"/"+ (value == 1 ? " " : (value+" "))+ rowItem.getProductUnit());
		holder.txtDesc.setVisibility(View.GONE);
		AssetManager manager = context.getAssets();
		InputStream open;
		try {
			// Looks for a bundled asset named after the product image, with spaces encoded as %20,
			// and loads it through AssestsLoader. A missing asset or a null image name lands in
			// the catch, which sets the placeholder instead.
			open = manager.open(rowItem.getProductImage().replace(" ", "%20"));
			if (open != null) {
				new AssestsLoader(holder.imgItem, open).execute();
			} else {
				
				holder.imgItem.setDefaultImageResId(R.drawable.placeholder);
			}

		} catch (Exception e) {
			holder.imgItem.setDefaultImageResId(R.drawable.placeholder);
		}
		// When the product has an image name, the image is also requested from the server's
		// product folder through the shared Volley image loader.
		if (rowItem.getProductImage() != null
				&& !rowItem.getProductImage().equals("")) {
			String uri = rowItem.getProductImage().replace(" ", "%20");
			holder.imgItem.setImageUrl("https://cp.grocer.example/avatars/Products/" + uri,loader);
		}
		try{
		// The quantity shown comes from the AppUtils.automap entry keyed by product id. If there
		// is no entry, the lookup throws and the text keeps whatever it held before.
		holder.txtUnitSelected.setText(""+AppUtils.automap.get(rowItem.getProductId()).getOrdersize());
		}catch(Exception e){}
		final String desc = rowItem.getDesc();
		holder.txtDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDesc(desc);
			}
		});

		
		
		// deleteFav receives the tapped button, whose tag is this product, together with the whole
		// row view.
		holder.imgDel.setTag(rowItem);
		final View view = convertView;
		holder.imgDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				OrderSummaryAdapter.this.clickable.deleteFav(v,view);
				
			}
		});
		final int ids = rowItem.getProductId();
		holder.img_minus.setTag(rowItem);
		holder.img_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// At an order size of 1, minus removes the item through deleteFav instead of
				// dropping the size to zero. Above 1, it decrements the size, reports the new size
				// with click, broadcasts "notify" and refreshes the list.
				if(rowItem.getOrdersize()== 1){
					OrderSummaryAdapter.this.clickable.deleteFav(v,view);
				}
				if(rowItem.getOrdersize()>1){
				rowItem.setOrdersize(rowItem.getOrdersize()-1);
				OrderSummaryAdapter.this.clickable.click(ids, rowItem.getOrdersize());
				Intent intent = new Intent("notify");
				
				context.sendBroadcast(intent);
				
				notifyDataSetChanged();
				}
				
			}
		});
		
		holder.img_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// a max limit of 0 means the default of 5
				int i =0;
				// The cap is the product's max limit, or 5 when that limit is 0. With no limit
				// set, sizes 3 and 4 step up to 4 and 5, while 5 stays at 5.
				if(rowItem.getMaxLimit()==0)
				{
					i=5;
				}
				else
					i=rowItem.getMaxLimit();
				
				
				if(rowItem.getOrdersize()<i)
				{
					rowItem.setOrdersize(rowItem.getOrdersize()+1);
					OrderSummaryAdapter.this.clickable.click(ids, rowItem.getOrdersize());
					Intent intent = new Intent("notify");
				
					context.sendBroadcast(intent);
					
					notifyDataSetChanged();
				}
				
			}
		});

		return convertView;
	}
	/**
	 * Shows the description in a dialog with a single Ok button that dismisses it. It is called
	 * from the description view's click listener.
	 */
	protected void showDesc(String desc) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(desc);
		dialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Required by the View.OnClickListener interface the class declares. The row buttons get their
	 * own listeners in getView instead.
	 */
	@Override
	public void onClick(View v) {
	}
	
	private class ViewHolder {
		TextView txtName;
		TextView txtDesc;
		TextView opt;
		TextView txtUnit;
		NetworkImageView1 imgItem;
		ImageView imgDel;
		ImageView img_minus;
		ImageView img_plus;
		TextView txtUnitSelected, txt_price;
	}
}
