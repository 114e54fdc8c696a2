/*
 * Shows the products currently held in AppUtils.automap as an order summary list, with the date
 * and amount taken from the launching intent's "price_date" and "price" extras. Cancel just
 * finishes this screen; edit restarts MainActivity as the root of a fresh task tagged
 * "current;orderedit".
 */
package com.valmero.iorderfresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.iorderfresh.adapter.OrderSummaryAdapter;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;
import java.util.List;

public class OrderEditActivity extends BaseActivity implements View.OnClickListener {
	Button cancel_order,edit_order;
	TextView order_id,order_date_time,order_amount,total_item;
	ListView order_list;
	List<Product> productList = new ArrayList<Product>();
	@Override
	public int getActivityLayout() {
		return R.layout.layout_edit_orders;
	}

	@Override
	public void initialize() {
		cancel_order = (Button) findViewById(R.id.cancel_order);
		edit_order = (Button) findViewById(R.id.edit_order);
		
		order_id = (TextView) findViewById(R.id.order_id);
		order_date_time = (TextView) findViewById(R.id.order_date_time);
		order_amount = (TextView) findViewById(R.id.order_amount);
		total_item = (TextView) findViewById(R.id.total_item);
		order_list = (ListView) findViewById(R.id.order_list);
		
		// The list follows the map's key iteration order and holds the same Product objects the
		// map does, not copies.
		for(Integer i: AppUtils.automap.keySet()) {
			productList.add(AppUtils.automap.get(i));
		}
		
		order_list.setAdapter(new OrderSummaryAdapter(this, productList));
		
		cancel_order.setOnClickListener(this);
		edit_order.setOnClickListener(this);
		
	}

	@Override
	public void init(Bundle save) {
		Bundle extras = getIntent().getExtras();
		// Relies on initialize having already bound the text views; without extras they keep their
		// layout text.
		if(extras != null) {
			order_date_time.setText(extras.getString("price_date"));
			order_amount.setText(extras.getString("price"));
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case  R.id.cancel_order:
			finish();
			break;
		case R.id.edit_order:			
			// NEW_TASK together with CLEAR_TASK clears every activity in the task, this one
			// included, before MainActivity starts.
			Methods.sendToThisActivity(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, new String[]{"current;orderedit"});
			break;
		}
	}
}
