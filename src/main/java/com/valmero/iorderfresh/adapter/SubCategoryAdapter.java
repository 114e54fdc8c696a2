/*
 * Binds each SubCategory to a sub_category_row view, showing its name, a product count and a
 * category image loaded remotely through the shared ImageLoader. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.SubCategory;

import java.util.List;

public class SubCategoryAdapter extends ArrayAdapter<SubCategory> {

    private Context context;
    /**
     * Points at the holder of the row currently being bound; getView reassigns it on every call.
     */
    private ViewHolder holder;
    private ImageLoader loader;

    public SubCategoryAdapter(Context context, int resource, List<SubCategory> objects) {
        super(context, resource, objects);
        this.context = context;
        loader= MySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the row from ArrayAdapter's own list, the one passed to the constructor.
        SubCategory rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sub_category_row, parent, false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtName.setTypeface(MySingleton.typeface);
            holder.txtProductQuantity = (TextView) convertView.findViewById(R.id.txtProductQuantity);
            holder.imgItems = (NetworkImageView1) convertView.findViewById(R.id.img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is set on every bind before any URL is applied.
        holder.imgItems.setDefaultImageResId(R.drawable.placeholder);
        // A non-empty image name is appended, spaces encoded as %20, to the remote category image
        // path; a null or empty name passes null.
        if(rowItem.getCategoryImage()!=null && !rowItem.getCategoryImage().equals(""))
        {
            String uri = rowItem.getCategoryImage().replace(" ","%20");
            Log.w("subcategory_image_url","https://cp.shop.example/avatars/Category/"+uri);
            holder.imgItems.setImageUrl("https://cp.shop.example/avatars/Category/"+uri,loader);
        }
        else
        {
            holder.imgItems.setImageUrl(null,loader);
        }
        holder.txtName.setText(rowItem.getCategoryName());
        // The count label reads the size, e.g. 12 gives "12 Products".
        holder.txtProductQuantity.setText(rowItem.getSize()+" Products");
        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView1 imgItems;
        TextView txtName;
        TextView txtProductQuantity;
    }
}
