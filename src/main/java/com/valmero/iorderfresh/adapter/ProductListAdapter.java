/*
 * Binds each Product to a product_row view, showing its name, price, quantity and image, and lets
 * the user select it and change its order size. On every bind, selection and order size are
 * rebuilt from the shared AppUtils.automap. The tap handlers write back into that map, save the
 * size through DbManager and broadcast a "CHECKED" intent, then call notifyDataSetChanged to
 * redraw. A receiver for the "notify" action stays registered only while at least one observer is
 * attached, so an outside broadcast can also force a redraw.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.AssestsLoader;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends ArrayAdapter<Product> {

    private Context context;
    /**
     * Private copy of the constructor's list. getView reads rows from this copy, while the row
     * count comes from ArrayAdapter's own list.
     */
    private List<Product> items = new ArrayList<Product>();
    private AssetManager manager;
    private ImageLoader loader;
    private IntentFilter intentFilter;
    /**
     * Number of attached DataSetObservers. The receiver is registered when the count goes from 0
     * to 1 and unregistered when it returns to 0, so each register call needs one matching
     * unregister.
     */
    private int observerCount;

    public ProductListAdapter(Context context, int resource, List<Product> objects) {
        super(context, resource, objects);
        this.context = context;
        loader = MySingleton.getInstance(context).getImageLoader();

        items.addAll(objects);

        manager = context.getAssets();

        //broadcast filter, registered while a list observes this adapter
        intentFilter = new IntentFilter("notify");
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The test uses the old count: the first observer sees 0 and registers the receiver, and a
        // second sees 1 and does nothing.
        if (observerCount++ == 0) {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Pre-decrement means only the last observer leaving brings the count to 0 and unregisters
        // the receiver.
        if (--observerCount == 0) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product rowItem = items.get(position);
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when there is no recycled view; otherwise the holder kept in its
        // tag is reused. Every field below is overwritten, so each visible state must be set on
        // every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_row, parent, false);

            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtName.setTypeface(MySingleton.typeface);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.txtPrice.setTypeface(MySingleton.typeface);
            holder.imgItems = (NetworkImageView1) convertView.findViewById(R.id.img_item);
            holder.item_not_selected = (RelativeLayout) convertView.findViewById(R.id.item_not_selected);
            holder.item_selected = (RelativeLayout) convertView.findViewById(R.id.item_selected);
            holder.item_not_selected.setVisibility(View.VISIBLE);
            holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
            holder.txtUnitSelected = (TextView) convertView.findViewById(R.id.txtUnitSelected);
            holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
            holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
            holder.per_unit = (ImageView) convertView.findViewById(R.id.per_unit);
            holder.txt_description = (TextView) convertView.findViewById(R.id.txt_description);
            holder.txt_description.setTypeface(MySingleton.typeface);
            holder.layout_desc = (LinearLayout) convertView.findViewById(R.id.layout_desc);
            holder.product_row_linear1 = (LinearLayout) convertView.findViewById(R.id.product_row_linear1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The flag stored on the Product is not relied on: it is cleared, then set again only if
        // automap holds this product id, and the stored order size is copied in. With an empty map
        // the loop does not run and the row binds as unselected.
        rowItem.setSelected("false");
        try {
            for (int i = 0; i < AppUtils.automap.size(); i++) {
                if (AppUtils.automap.containsKey(rowItem.getProductId())) {
                    rowItem.setSelected("true");
                    rowItem.setOrdersize(AppUtils.automap.get(rowItem.getProductId()).getOrdersize());
                }
            }
        } catch (Exception e) {
            Log.w("Exception in ", e.toString());
        }
        holder.txtName.setText(rowItem.getProductNameEnglish());
        // The quantity label is order size times unit value, cut to an int. Order size 3 with unit
        // value 0.5 gives 1.5, which becomes 1 and prints "1" directly followed by the unit; a
        // value of 2 prints "2 " and then the unit.
        Double val = rowItem.getOrdersize() * rowItem.getUnitvalue();
        int value = val.intValue();
        // The price shown is the unit price times the order size, e.g. 40 and 3 give 120.
        holder.txtPrice.setText("₹ " + rowItem.getProductIOrderPrice() * rowItem.getOrdersize());
        holder.txtUnit.setText(((value == 1) ? "1" : value + " ") + rowItem.getProductUnit());
        holder.txtUnitSelected.setText("" + rowItem.getOrdersize());
        holder.txt_description.setText(rowItem.getDesc());

        // First tries a bundled asset with the same file name, spaces encoded as %20, and hands
        // the open stream to AssestsLoader. If the asset can't be opened, the placeholder becomes
        // the default image.
        try{
            InputStream inputStream = manager.open(rowItem.getProductImage().replace(" ", "%20"));
            if (inputStream != null){
                AssestsLoader tk = new AssestsLoader(holder.imgItems, inputStream);
                tk.execute();
            }else {
                holder.imgItems.setDefaultImageResId(R.drawable.placeholder);
            }
        }catch (Exception e){
            holder.imgItems.setDefaultImageResId(R.drawable.placeholder);
        }
        // Then also points the view at the remote product image path built from the same name; a
        // null or empty name passes null instead.
        if (rowItem.getProductImage() != null && !rowItem.getProductImage().equals("")) {
            final String uri = rowItem.getProductImage().replace(" ", "%20");
            holder.imgItems.setImageUrl("https://cp.shop.example/avatars/Products/" + uri, loader);
        } else {
            holder.imgItems.setImageUrl(null, loader);
        }

        if (rowItem.getBrandImageUrl() != null && !rowItem.getBrandImageUrl().equals("null") && !rowItem.getBrandImageUrl().equals("")) {
            final String uri = rowItem.getBrandImageUrl().replace(" ", "%20");
            Log.w("DANGER", "Brand Image url :: https://cp.shop.example/avatars/Brands/" + uri);
        }

        holder.imgItems.setTag(rowItem.getProductId());

        // Tapping the image toggles selection: it broadcasts "CHECKED" with the product and its
        // new state, flips the local flag and redraws. Because getView rebuilds the flag from
        // automap, the row stays selected after the redraw only if automap holds the product by
        // then.
        holder.imgItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rowItem.getSelected().toString().equalsIgnoreCase("false")) {
                    ((Activity) context).sendBroadcast(new Intent("CHECKED")
                            .putExtra("VALUE", rowItem)
                            .putExtra("ISCHECKED", true)
                    );
                    rowItem.setSelected("true");
                } else if (rowItem.getSelected().toString().equalsIgnoreCase("true")) {
                    ((Activity) context).sendBroadcast(new Intent("CHECKED")
                            .putExtra("VALUE", rowItem)
                            .putExtra("ISCHECKED", false));
                    rowItem.setSelected("false");
                }
                notifyDataSetChanged();
            }
        });

        try{
            // Selected rows show the quantity controls and description on the selection color.
            // Unselected rows hide them and reset the product's order size to 1, so the unit label
            // shows the raw unit value and the price is the single-unit price.
            if (rowItem.getSelected().equalsIgnoreCase("true")) {
                holder.product_row_linear1.setBackgroundColor(context.getResources().getColor(R.color.product_selection));
                holder.txtPrice.setTextColor(context.getResources().getColor(R.color.white));
                holder.item_selected.setVisibility(View.VISIBLE);
                holder.item_not_selected.setVisibility(View.GONE);
                holder.layout_desc.setVisibility(View.VISIBLE);
            } else {
                holder.product_row_linear1.setBackgroundColor(context.getResources().getColor(R.color.product_de_selection));
                holder.txtPrice.setTextColor(context.getResources().getColor(R.color.black));
                holder.item_selected.setVisibility(View.GONE);
                holder.item_not_selected.setVisibility(View.VISIBLE);
                holder.layout_desc.setVisibility(View.GONE);
                holder.txtUnit.setText(rowItem.getUnitvalue() + " " + rowItem.getProductUnit());
                rowItem.setOrdersize(1);
                holder.txtPrice.setText("₹ " + rowItem.getProductIOrderPrice() * rowItem.getOrdersize());
            }
        }catch (Exception e){

        }

        // The info icon opens a dialog with the product description.
        holder.per_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.openUtilityDialog(context, rowItem.getDesc());
            }
        });

        // Minus lowers the order size while it is above 1; at 1 it instead broadcasts an unchecked
        // "CHECKED" intent and clears the flag. Either way the product is written back to automap
        // and its size is saved through DbManager before the redraw.
        holder.img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current_post = rowItem.getOrdersize();
                if(current_post>1){
                    rowItem.setOrdersize(current_post-1);
                }else {
                    ((Activity) context).sendBroadcast(new Intent("CHECKED")
                            .putExtra("VALUE", rowItem)
                            .putExtra("ISCHECKED", false));
                    rowItem.setSelected("false");
                }
                AppUtils.automap.put(rowItem.getProductId(), rowItem);
                DbManager.getInstance().updateProductSize(rowItem.getProductId() ,rowItem.getOrdersize());
                notifyDataSetChanged();
            }
        });

        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a max limit of 0 means no limit was set; fall back to 5
                int max_limit =   rowItem.getMaxLimit()==0?5:rowItem.getMaxLimit();
                int current_post = rowItem.getOrdersize();
                // Increments only below the limit: with a limit of 3 and a size of 3 the size
                // stays 3, yet it is still stored and saved.
                if(current_post < max_limit){
                    rowItem.setOrdersize(current_post+1);
                }
                AppUtils.automap.put(rowItem.getProductId(), rowItem);
                DbManager.getInstance().updateProductSize(rowItem.getProductId(), rowItem.getOrdersize());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views, found once per inflated row and kept in its tag, so a rebind
     * needs no findViewById calls.
     */
    public static class ViewHolder {
        TextView txtName;
        TextView txtPrice;
        NetworkImageView1 imgItems;
        RelativeLayout item_not_selected;
        RelativeLayout item_selected;
        TextView txtUnit;
        TextView txt_description;
        LinearLayout layout_desc;
        ImageView img_minus;
        ImageView img_plus;
        ImageView per_unit;
        TextView txtUnitSelected;
        LinearLayout product_row_linear1;
    }
}
