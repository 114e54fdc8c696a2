/*
 * Shows products as selectable rows with an image, the product's English and Hindi name fields, a
 * unit price label and a checkbox. A box is checked when AppUtils.automap holds an entry for the
 * product's id. A user toggle only sends a "CHECKED" broadcast carrying the product and the new
 * state; the map is not changed here.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProductBasketListAdapter extends ArrayAdapter<Product> {

    public static class ViewHolder {
        NetworkImageView1 imgItems;
        TextView txtName, txtNameEng, txtPrice;
        CheckBox chk;

    }

    Context context;
    private ImageLoader loader;

    public ProductBasketListAdapter(Context context, int resourceId,
                                    List<Product> items) {
        // resourceId only reaches ArrayAdapter; getView inflates product_row itself.
        super(context, resourceId, items);
        this.context = context;
        loader = MySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_row, parent,
                    false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            holder.txtPrice = (TextView) convertView
                    .findViewById(R.id.txtPrice);
            holder.imgItems = (NetworkImageView1) convertView
                    .findViewById(R.id.img_item);
            holder.txtNameEng = (TextView) convertView
                    .findViewById(R.id.txtNameEng);
            holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
            // The checkbox is made visible on each newly inflated row.
            holder.chk.setVisibility(View.VISIBLE);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.txtName.setText(rowItem.getProductNameEnglish());
        holder.txtNameEng.setText(rowItem.getProductNameHindi());
        Double val = rowItem.getUnitvalue();
        int value = val.intValue();
        // The unit value is truncated to an int and left out when it is 1. A price of 30 per 1.0
        // kg shows "₹ 30 /  kg", and per 2.0 kg shows "₹ 30 / 2 kg".
        holder.txtPrice.setText("\u20B9 " + rowItem.getProductIOrderPrice()
                + " / " + (value == 1 ? " " : (value + " "))
                + rowItem.getProductUnit());

        AssetManager manager = context.getAssets();
        InputStream open;
        Bitmap bitmap = null;
        try {
            // The asset named after the image, with spaces as %20, is decoded and given as the
            // row's default image. An IOException, for example from a missing asset, falls back to
            // the placeholder.
            open = manager.open(rowItem.getProductImage().replace(" ", "%20"));
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
            holder.imgItems.setDefaultImageResId(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
            holder.imgItems
                    .setDefaultImageResId(R.drawable.placeholder);
        }
        // A missing or empty image name sets a null URL instead of leaving the previous URL in
        // place on a recycled row.
        if (rowItem.getProductImage() != null
                && !rowItem.getProductImage().equals("")) {
            String uri = rowItem.getProductImage().replace(" ", "%20");
            holder.imgItems.setImageUrl("https://cp.grocer.example/avatars/Products/" + uri,
                    loader);
        } else {
            holder.imgItems.setImageUrl(null, loader);
        }

        if (rowItem.getBrandImageUrl() != null
                && !rowItem.getBrandImageUrl().equals("null")
                && !rowItem.getBrandImageUrl().equals("")) {
            rowItem.getBrandImageUrl()
                    .replace(" ", "%20");

        }
        // The listener is detached before setChecked, so restoring a recycled row's state does not
        // fire the previous listener. That would send a broadcast for a change the user never
        // made.
        holder.chk.setOnCheckedChangeListener(null);
        if (AppUtils.automap.size() > 0) {
            holder.chk.setChecked(AppUtils.automap.containsKey(rowItem.getProductId()));

        } else {
            holder.chk.setChecked(false);

        }
        // Both the checkbox and the image carry the product id as their tag.
        holder.chk.setTag(rowItem.getProductId());
        holder.imgItems.setTag(rowItem.getProductId());
        final CheckBox chk = holder.chk;
        holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ((Activity) context).sendBroadcast(new Intent(
                        "CHECKED").putExtra("VALUE", rowItem).putExtra(
                        "ISCHECKED", isChecked));

            }
        });

        return convertView;
    }

}
