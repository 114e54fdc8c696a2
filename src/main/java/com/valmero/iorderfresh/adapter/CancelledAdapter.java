/*
 * Shows cancelled orders as plain rows with their id, net amount and date, one row per
 * CancelledOrder in the list passed in. The adapter holds no state beyond that list and the
 * context used for inflating rows.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.CancelledOrder;

import java.util.ArrayList;
import java.util.List;

public class CancelledAdapter extends BaseAdapter {

    Context context;
    List<CancelledOrder> cancelledOrderList;

    public CancelledAdapter(Context context, ArrayList<CancelledOrder> cancelledOrders){
        super();
        this.context = context;
        cancelledOrderList = cancelledOrders;
    }


    @Override
    public int getCount() {
        return cancelledOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        return cancelledOrderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as item ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so no holder or
        // recycled state is involved.
        View vi = mInflater.inflate(R.layout.layout_cancelled_item, null);

        TextView cancelled_items = (TextView) vi.findViewById(R.id.cancelled_items);
        TextView order_id_auto = (TextView) vi.findViewById(R.id.order_id_auto);
        TextView order_amount_auto = (TextView) vi.findViewById(R.id.order_amount_auto);
        TextView order_date_auto = (TextView) vi.findViewById(R.id.order_date_auto);
        order_id_auto.setText(cancelledOrderList.get(i).getOrderID());
        order_amount_auto.setText(cancelledOrderList.get(i).getOrderNetAmt());
        // Only the first ten characters of the date are shown, such as the yyyy-MM-dd part of a
        // longer timestamp; a date string shorter than ten characters throws.
        order_date_auto.setText(cancelledOrderList.get(i).getDate().substring(0,10));
        // The cancelled-items label is always blanked.
        cancelled_items.setText("");

        return vi;
    }
}
