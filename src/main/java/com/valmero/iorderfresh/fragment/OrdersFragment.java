/*
 * A screen listing the user's upcoming orders. getData runs when the view is created and on every
 * "Cancel" broadcast. It first fills nextOrders from the JSON cached in AppPreferences, adding
 * unit and city price from the local product tables. Then, if online, it starts
 * GetNextOrdersListTask, whose onTaskFinished replaces the list's contents and switches the
 * empty-state and progress views. The adapter is built once from nextOrders and afterwards only
 * notified, so every update changes that same list with clear and addAll. A "Status" broadcast
 * sets the static status flag, which is reset when the view is built and when the fragment is
 * destroyed.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.CancelMultipleOrdersAdapter;
import com.valmero.iorderfresh.asynctask.GetNextOrdersListTask;
import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment implements GetNextOrdersListTask.GetNextOrderListTaskFinishedListener,View.OnClickListener{
	private Activity activity;
	/**
	 * Created on the first setadapter call from nextOrders; later calls only call
	 * notifyDataSetChanged on it.
	 */
	private CancelMultipleOrdersAdapter adapter;
	private ArrayList<NextOrder> nextOrders;
	private ListView orderList;
	private TextView msg_date;
	private ProgressBar ProgressBar01;
	private RelativeLayout relItem;
	private Button btnOrder;
	private ImageView imgBell;
	/**
	 * Set at the start of each getData call; shown as "Last Updated on" text when cached JSON is
	 * parsed.
	 */
	private String formattedDate;
	private TextView msg_top;
	/**
	 * Public and static; true once a "Status" broadcast arrives, false again after onCreateView or
	 * onDestroy.
	 */
	public static boolean status;
	/**
	 * Listens for the "Cancel" action and reruns getData, which reloads the cached data and
	 * requests the server list again.
	 */
	private BroadcastReceiver cancelReceiver=new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.w("DANGER", "go");
			getData();
		}		
	};

	private BroadcastReceiver statusReceiver=new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			status = true;
		}		
	};
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nextOrders = new ArrayList<NextOrder>();
		// Paired with the unregister calls in onDestroy, so both receivers stay active for the
		// fragment's whole life, not only while its view exists.
		activity.registerReceiver(statusReceiver, new IntentFilter("Status"));
        activity.registerReceiver(cancelReceiver, new IntentFilter("Cancel"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(statusReceiver);
		status = false;
		activity.unregisterReceiver(cancelReceiver);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset each time the view is built, so a Status broadcast received before this view does
		// not carry over.
		status = false;
		View RView = inflater.inflate(R.layout.orders, container,false);
		msg_top = (TextView) RView.findViewById(R.id.msg_top);
		msg_date = (TextView) RView.findViewById(R.id.msg_date);
		orderList = (ListView) RView.findViewById(R.id.orderList);
		relItem = (RelativeLayout) RView.findViewById(R.id.relNoitems);
		imgBell = (ImageView) RView.findViewById(R.id.imgBell);
		// Must run after imgBell is found, since it replaces that view's layout params.
		setImageSize();
		ProgressBar01 = (ProgressBar) RView.findViewById(R.id.ProgressBar01);
		btnOrder = (Button) RView.findViewById(R.id.btnOrder);
		getData();
		btnOrder.setOnClickListener(this);
		return RView;
	}
	
	@SuppressWarnings("deprecation")
	private void setImageSize() {
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width=metrics.widthPixels;
		// Height is width divided by 1.7 and truncated; for example, a 1080-pixel-wide screen
		// gives 635 (1080/1.7 = 635.29).
		int height=(int) (metrics.widthPixels/1.7);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		imgBell.setLayoutParams(layoutParams);
	}

	private void getData() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
		formattedDate = df.format(c.getTime());
		// A null or empty cache skips parsing, hides both header texts and empties the list.
		if(AppPreferences.getJson(activity)!=null && !AppPreferences.getJson(activity).isEmpty()){
			jsonParser(AppPreferences.getJson(activity));
			msg_date.setVisibility(View.VISIBLE);
			msg_top.setVisibility(View.VISIBLE);
		}else{
			msg_date.setVisibility(View.GONE);
			msg_top.setVisibility(View.GONE);
			nextOrders.clear();
		}
		if(AppUtils.checkInternetConnection(activity)){
			// The task gets true as its third argument only when the cache produced no orders, and
			// false when cached orders are already on screen.
			if(nextOrders.size() <= 0)
			{
				new GetNextOrdersListTask(activity, this,true).execute();
			}
			else
			{
				new GetNextOrdersListTask(activity, this,false).execute();
			}
		}
		else{
			AppUtils.noInternetDialog(activity);
		}
		// Runs before any server reply, so the list shows whatever the cache produced, or nothing.
		setadapter();
	}

	
	
	@SuppressWarnings("resource")
	private void jsonParser(String result) {
		// The list is cleared before parsing, so a failure part way through leaves only the orders
		// read up to that point.
		nextOrders.clear();
		ArrayList<Product> productInfo=new ArrayList<Product>();
		DbManager.getInstance().openDatabase();
		Cursor curs = null;
		try {
			String cityid=AppPreferences.getcityid(activity);
			// quotes are doubled so the id stays inside the SQL literal
			String query = "SELECT p.p_unit,pr.* FROM Tbl_Product p inner join " +
					"Tbl_Price pr on p.p_id=pr.price_pid where pr.price_cityid= '"+(cityid == null ? null : cityid.replace("'", "''"))+"'";
			 // The result is checked for null in the loop condition. Each row supplies the product
			 // id, the price for the user's city and the unit value used by getProductQty and
			 // getProductPrice.
			 curs = DbManager.getInstance().getDetails(query);
			productInfo.clear();
				while(curs != null && curs.moveToNext()){
					Product prod = new Product();
					prod.setProductId(curs.getInt(curs.getColumnIndex("price_pid")));
					prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
					prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
					productInfo.add(prod);
					
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if(curs != null)
				curs.close();
			
			// Closed in finally, so the database is released even if the query throws; the JSON
			// parsing below uses only productInfo.
			DbManager.getInstance().closeDatabase();
		}
		
		
		
		if (result != null) {
			String code;
			String msg;
			try {
				JSONObject main = new JSONObject(result);
				code = main.getString("Code");
				msg = main.getString("Message");
				msg_top.setText(msg);
				msg_date.setText("Last Updated on " + formattedDate);
				// This local variable hides the static field of the same name; it only controls
				// parsing and never changes the broadcast flag.
				boolean status = main.getBoolean("Status");
				// Orders are read only when Status is true and Code is "OK" in any letter case;
				// otherwise the list stays empty, although the message and date were already set.
				if (status && code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");

					for (int i = 0; i < c.length(); i++) {
						String cityString = c.get(i).toString();
						JSONObject jsonObject = new JSONObject(cityString);
						NextOrder nextOrder = new NextOrder();
						// The literal text "null", in any letter case, is stored as an empty
						// status.
						if (jsonObject.getString("Status").equalsIgnoreCase(
								"null")) {
							nextOrder.setStatus("");
						} else {
							nextOrder.setStatus(jsonObject.getString("Status"));
						}
						nextOrder.setMembershipId(Integer.parseInt(jsonObject
								.getString("MembershipId")));
						nextOrder.setDateName(jsonObject.getString("DayName"));
						nextOrder.setOrderDate(jsonObject.getString("OrderDate"));
						nextOrder.setSlotId(jsonObject.getInt("SlotId"));
						nextOrder.setDeliveryTime(jsonObject.getString("DeliveryTime"));
						nextOrder.setOrderAmount(jsonObject.getString("OrderAmount"));
						nextOrder.setOrderType(jsonObject.getString("OrderType"));
						// Written once per order, so after the loop the preference holds the
						// OrderDate of the last order in the payload.
						AppPreferences.setEditingOneTimeOrderDate(activity, jsonObject.getString("OrderDate"));
						JSONArray productListJsonArray = jsonObject
								.getJSONArray("ProductList");
						ArrayList<Product> products = new ArrayList<Product>();
						for (int j = 0; j < productListJsonArray.length(); j++) {
							JSONObject productsJsonObject = new JSONObject(
									productListJsonArray.get(j).toString());
							Product product = new Product();
							product.setOrderId(productsJsonObject.getInt("OrderId"));
							// Only products whose OrderType is "o" in either case set the order's
							// id; with several such products the last one wins, and with none the
							// id is never set here.
							if(productsJsonObject.getString("OrderType").equalsIgnoreCase("o"))
							{
								nextOrder.setOrderId(""+productsJsonObject.getString("OrderId"));
							}
							product.setOrdersize(productsJsonObject.getInt("Quantity"));
							product.setProductId(Integer.parseInt(productsJsonObject.getString("ProductId")));
							product.setProductNameEnglish(productsJsonObject.getString("ProductName"));
							product.setProductImage(productsJsonObject.getString("ProductImagePath"));
							product.setMaxLimit(Integer.parseInt(productsJsonObject.getString("Quantity")));
							// The selected quantity is unit value times quantity, truncated; for
							// example, 0.5 × 3 gives (int)1.5 = 1, and a product missing from the
							// local table gives 0.
							product.setSelectedQuantity(getProductQty(productInfo,Integer.parseInt(productsJsonObject.getString("ProductId")), Integer.parseInt(productsJsonObject.getString("Quantity"))));
							product.setProductUnit(productsJsonObject.getString("UntiName"));
							product.setProductPacketQuantity(Integer
									.parseInt(productsJsonObject
											.getString("UnitValue")));
							// Uses the price for the user's city from the local table, or 0 when
							// the product is not found there.
							product.setProductIOrderPrice(getProductPrice(productInfo,Integer.parseInt(productsJsonObject.getString("ProductId"))));
							product.setSelectedOrderType(productsJsonObject
									.getString("OrderType"));
							products.add(product);
						}

						nextOrder.setProducts(products);
						nextOrder.setIsSelected(false);
						nextOrders.add(nextOrder);
					}
					// Refreshes the adapter as soon as parsing succeeds; getData calls setadapter
					// again afterwards.
					setadapter();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Searches productInfo in order and uses the first entry with a matching id.
	 */
	private int getProductQty(ArrayList<Product> productInfo, int productId,
			int size) {
		for (int i = 0; i < productInfo.size(); i++) {
			Product product = productInfo.get(i);
			if (productId == product.getProductId()) {
				int p_qty = (int) (product.getUnitvalue() * size);
				return p_qty;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the city price of the first matching entry, or 0 when the id is absent.
	 */
	private double getProductPrice(ArrayList<Product> productInfo, int productId) {
		for (int i = 0; i < productInfo.size(); i++) {
			Product product = productInfo.get(i);
			if (productId == product.getProductId()) {
				double p_price = product.getProductIOrderPrice();
				return p_price;
			}
		}
		return 0;
	}
	

	@Override
	public void onTaskFinished(ArrayList<NextOrder> nextOrder, String msg) {
		// A non-empty message is shown with a fresh timestamp; the local formattedDate here leaves
		// the field of the same name unchanged.
		if(msg != null && !msg.equals("")){
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			String formattedDate = df.format(c.getTime());
			msg_top.setText(msg);
			msg_date.setText("Last Updated on " + formattedDate);
			msg_date.setVisibility(View.VISIBLE);
			msg_top.setVisibility(View.VISIBLE);
		}else{
			if(!"No Transaction Found".equalsIgnoreCase(msg)){
				msg_top.setVisibility(View.GONE);
				msg_date.setVisibility(View.GONE);
			}
		}
		// The contents are replaced in place so the existing adapter sees them; a null nextOrder
		// would make addAll throw.
		nextOrders.clear();
		nextOrders.addAll(nextOrder);
		if (nextOrders.size() > 0) {
			relItem.setVisibility(View.GONE);
			ProgressBar01.setVisibility(View.GONE);
			setadapter();
		} else {
			// With no orders, the list is hidden and the empty panel shown; the spinner stays
			// visible unless msg equals "No Transaction Found", ignoring case.
			orderList.setVisibility(View.GONE);
			relItem.setVisibility(View.VISIBLE);
			if(!"No Transaction Found".equalsIgnoreCase(msg)){
				ProgressBar01.setVisibility(View.VISIBLE);
			}else{
				ProgressBar01.setVisibility(View.GONE);
			}
		}
	}

	private void setadapter() {
		// The adapter is created only once; after that it is reattached if the ListView has none,
		// then notified.
		if (adapter == null) {
			adapter = new CancelMultipleOrdersAdapter(activity, nextOrders);
			orderList.setAdapter(adapter);
		} else {
			if(orderList.getAdapter() == null)
				orderList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnOrder)){
			// The activity is still used as the context for starting MainActivity right after
			// finish() is called.
			activity.finish();
			Methods.sendToThisActivity(activity, MainActivity.class, new String[]{
				      "current;cateogry"
				    });
		}
	}
}
