/*
 * Shows a list of Promo entries, one promo_view row each, with an image, code, expiry and
 * description; rows are recycled through a ViewHolder kept in each row's tag.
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
import com.valmero.iorderfresh.dao.Promo;

import java.util.ArrayList;

public class PromoAdapter extends BaseAdapter {

    private ArrayList<Promo> list;
    private LayoutInflater layoutInflater;
    /**
     * Points at the holder of the row currently being bound; getView reassigns it on every call.
     */
    private ViewHolder holder;
    private ImageLoader loader;

    public PromoAdapter(Activity activity, ArrayList<Promo> list) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        loader = MySingleton.getInstance(activity).getImageLoader();
    }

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
        Promo p = (Promo) getItem(position);
        if (view == null) {
            view = layoutInflater.inflate(R.layout.promo_view, null);
            holder = new ViewHolder();
            holder.offerimage = (NetworkImageView1) view.findViewById(R.id.offer_image);
            holder.promo_code = (TextView) view.findViewById(R.id.promo_code);
            holder.promo_valid = (TextView) view.findViewById(R.id.promo_valid);
            holder.promo_desc = (TextView) view.findViewById(R.id.promo_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The placeholder is set on every bind before any URL. The promo image value is used as a
        // full URL, with only its spaces encoded as %20.
        holder.offerimage.setDefaultImageResId(R.drawable.placeholder);
        if (p.getPromoImage() != null && !p.getPromoImage().equals("")) {
            String uri = p.getPromoImage().replace(" ", "%20");
            holder.offerimage.setImageUrl(uri, loader);
        }
        holder.promo_code.setText(p.getPromoCode());
        // Expiry is shown as "Exp. " followed by the raw value.
        holder.promo_valid.setText("Exp. " + p.getValidUpto());
        holder.promo_desc.setText(p.getPromoDescription());

        return view;
    }

    private static class ViewHolder {
        NetworkImageView1 offerimage;
        TextView promo_code;
        TextView promo_valid;
        TextView promo_desc;
    }
}
