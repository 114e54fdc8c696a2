/*
 * Shows a list of Offers, one offers_item_layout row each, with an image, title and details. Rows
 * are recycled through a ViewHolder kept in each row's tag, and the image comes from the shared
 * ImageLoader.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Offers;

import java.util.ArrayList;

public class PromotionOffersAdapter extends BaseAdapter {

    private ArrayList<Offers> list;
    private LayoutInflater layoutInflater;
    /**
     * Points at the holder of the row currently being bound; getView reassigns it on every call.
     */
    private ViewHolder holder;

    public PromotionOffersAdapter(Activity activity,ArrayList<Offers> list) {
        layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.list=list;
        loader= MySingleton.getInstance(activity).getImageLoader();
    }
    /**
     * Declared after the constructor, which Java allows; with no initializer it keeps the value
     * the constructor assigned.
     */
    private ImageLoader loader;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Offers offer = (Offers)getItem(position);

        if(view==null){
            view = layoutInflater.inflate(R.layout.offers_item_layout,null);
            holder = new ViewHolder();
            holder.offerimage =(NetworkImageView1) view.findViewById(R.id.offer_image);
            holder.offer_name =(TextView)view.findViewById(R.id.offer_title);
            holder.offer_exp_date = (TextView)view.findViewById(R.id.offer_exp_time);
            holder.offer_description = (TextView)view.findViewById(R.id.offers_description);
            holder.offer_name.setTypeface(MySingleton.typeface);
            holder.offer_description.setTypeface(MySingleton.typeface);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // The launcher icon is the default image. A missing or empty promo image passes null, so
        // the view gets no URL for that offer.
        holder.offerimage.setDefaultImageResId(R.drawable.ic_launcher);
        if (offer.getPromoImage() != null && !offer.getPromoImage().equals("")) {
            String uri = offer.getPromoImage().replace(" ", "%20");
            holder.offerimage.setImageUrl(uri,loader);
        } else {
            holder.offerimage.setImageUrl(null,loader);
        }
        holder.offer_name.setText(offer.getPromoTitle());
        // The expiry label is always blanked.
        holder.offer_exp_date.setText("");
        holder.offer_description.setText(offer.getPromoDetails());
        return view;
    }

    private static class ViewHolder{
        NetworkImageView1 offerimage;
        TextView offer_name;
        TextView offer_exp_date;
        TextView offer_description;
    }
}
