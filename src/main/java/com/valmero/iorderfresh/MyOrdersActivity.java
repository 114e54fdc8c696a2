/*
 * Shows the user's orders under three text labels that act as tabs: upcoming, delivered and
 * cancelled. A click on a label colours that label red, colours the other two grey, and replaces
 * the container with a new fragment for that category. The screen opens on the upcoming orders
 * fragment.
 */
package com.valmero.iorderfresh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmero.iorderfresh.fragment.CancelFragment;
import com.valmero.iorderfresh.fragment.InvoicesFragment;
import com.valmero.iorderfresh.fragment.OrdersFragment;

public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {
    TextView upcoming_orders, delivered_orders, cancel_orders;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_my_orders;
    }

    @Override
    public void init(Bundle save) {

    }

    @Override
    public void initialize() {
        setTitle("My Orders");
        upcoming_orders = (TextView) findViewById(R.id.upcoming_orders);
        delivered_orders = (TextView) findViewById(R.id.delivered_orders);
        cancel_orders = (TextView) findViewById(R.id.cancel_orders);
        upcoming_orders.setOnClickListener(this);
        delivered_orders.setOnClickListener(this);
        cancel_orders.setOnClickListener(this);
        // The starting fragment matches the upcoming label; the labels' initial colours come from
        // the layout, not from this code.
        setFragment(new OrdersFragment(),R.id.container);

    }

    @Override
    public void onClick(View v) {
        // The mapping is upcoming to OrdersFragment, delivered to InvoicesFragment and cancelled
        // to CancelFragment. Each click creates a new fragment instance.
        switch (v.getId()) {
            case R.id.upcoming_orders:
                cancel_orders.setTextColor(getResources().getColor(R.color.main_grey));
                delivered_orders.setTextColor(getResources().getColor(R.color.main_grey));
                upcoming_orders.setTextColor(getResources().getColor(R.color.main_red_color));
                setFragment(new OrdersFragment(),R.id.container);
                break;
            case R.id.delivered_orders:
                cancel_orders.setTextColor(getResources().getColor(R.color.main_grey));
                delivered_orders.setTextColor(getResources().getColor(R.color.main_red_color));
                upcoming_orders.setTextColor(getResources().getColor(R.color.main_grey));
                setFragment(new InvoicesFragment(),R.id.container);
                break;
            case R.id.cancel_orders:
                cancel_orders.setTextColor(getResources().getColor(R.color.main_red_color));
                delivered_orders.setTextColor(getResources().getColor(R.color.main_grey));
                upcoming_orders.setTextColor(getResources().getColor(R.color.main_grey));
                setFragment(new CancelFragment(),R.id.container);
                break;
        }
    }
}
