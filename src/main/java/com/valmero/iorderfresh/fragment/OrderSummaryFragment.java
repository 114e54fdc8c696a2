/*
 * Shows the cart held in AppUtils.automap as a list grouped by category with a running price
 * total, and drives checkout from it. getList copies and sorts the cart, inserts a header row
 * before each category and records how many items each header covers; setAdapter then binds those
 * rows and setPrice recomputes the total. Adapter callbacks through XmlClickable change quantities
 * or remove items, keeping the map and DbManager in step. The checkout button starts
 * GetCutOffTimeApiAsyncTask, whose onTaskFinished callback routes to the auto-ship basket, a
 * "search" broadcast, the delivery schedule, an update confirmation or the minimum-order dialog.
 * Confirming an update runs UpdateOneTimeOrderApiAsyncTask, and onUpdateFinished opens
 * PayOnlineScreen.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.AddNewAddressActivity;
import com.valmero.iorderfresh.LoginActivity;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.OrderSummaryAdapter;
import com.valmero.iorderfresh.asynctask.GetCutOffTimeApiAsyncTask;
import com.valmero.iorderfresh.asynctask.UpdateOneTimeOrderApiAsyncTask;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is its own listener for the checkout button and for both async tasks, so their
 * results come back into onTaskFinished and onUpdateFinished on this instance.
 */
public class OrderSummaryFragment extends Fragment implements
		View.OnClickListener, UpdateOneTimeOrderApiAsyncTask.UpdateOrderTaskFinishedListener,
		GetCutOffTimeApiAsyncTask.GetCutOffTimeTaskFinishedListener {

	/**
	 * Holds the minimum-order dialog so the button listeners, built before the dialog is created,
	 * can dismiss it.
	 */
	AlertDialog d = null;
	LinearLayout no_product;
	/**
	 * Total last computed by setPrice; both task callbacks compare it against AppUtils.minorder.
	 */
	Double orderAmount = 0.0;
	/**
	 * Serializable "DAO" argument read in onCreate; stays null when there are no arguments or the
	 * read throws.
	 */
	private Object info;
	private Activity activity;
	private TextView txtPrice;
	private RelativeLayout relCart;

	private Toast toast;

	/**
	 * Sorted copy of the cart map's values, rebuilt on each getList call.
	 */
	private ArrayList<Product> productInfo;
	/**
	 * Display rows: category header rows (isSelected set to true) interleaved with the cart
	 * products themselves.
	 */
	private ArrayList<Product> itemSection;
	private ListView list;
	private OrderSummaryAdapter adapter;
	private TextView btnPlaeOrder;
	Bundle arguments;

	private Bundle data;
	Double minAmount=0.0;
	/**
	 * Set to 1 only when the minimum-order dialog is opened from onUpdateFinished, so its pay
	 * button goes to payment instead of delivery; the pay button resets it to 0.
	 */
	private int statusClicked =0;

	/**
	 * When "search", navigation ends by broadcasting a "search" intent and finishing the host
	 * activity instead of opening a screen here.
	 */
	private String from = "";

	/**
	 * A non-null "from" argument read in onCreate replaces whatever this setter stored.
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// refresh stays null for any other host, and deleteFav then skips the cart refresh call.
		if (activity instanceof MainActivity) {
			refresh = (MainActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = getArguments();

		if (data != null) {
			if (data.getString("from") != null) {
				from = data.getString("from");
			}
		}

		// Any exception while reading the argument is swallowed, leaving info null.
		try {
			if (data != null) {
				info = getArguments().getSerializable("DAO");
			}

		} catch (Exception e) {

		}
		productInfo = new ArrayList<Product>();
		itemSection = new ArrayList<Product>();

		// Obtain the shared Tracker instance.
		Tracker t = ((MySingleton)activity.getApplication()).getTracker(
				MySingleton.TrackerName.APP_TRACKER);
		// One screen-view hit is sent per fragment creation.
		t.setScreenName("Order Summary");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.ordersummary, container, false);
		arguments = getArguments();
		setHasOptionsMenu(true);
		setupView(view);

		// The overlay only appears while the preference reports it has not been shown; tapping it
		// hides it again.
		if(!AppPreferences.isOverLayShownOrderSummary(activity.getApplicationContext()))
		{
			showOverLayShownSplashActivity(view);
		}

		return view;
	}

	private void showOverLayShownSplashActivity(View v)
	{
		RelativeLayout overLayLayout = (RelativeLayout)v.findViewById(R.id.overlay);
		overLayLayout.setVisibility(View.VISIBLE);
		overLayLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View overlayView)
			{
				overlayView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each product adds its order size times price when the order size is positive, otherwise its
	 * selected quantity times price. Example: order size 2 at 45.5 gives 91.0, plus order size 0
	 * with quantity 3 at 10 gives 30, so the label shows "₹ 121.0" and AppUtils.orderValue becomes
	 * 121.0.
	 */
	private void setPrice() {
		Double val = 0.0;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);

			if(p.getOrdersize()>0){
				val += (double) p.getOrdersize() * p.getProductIOrderPrice();
			}
			else{
				
				val += (double) p.getSelectedQuantity()* p.getProductIOrderPrice();
			}
		}

		orderAmount = val;
		AppUtils.orderValue=orderAmount;
		txtPrice.setText("\u20B9 "+ (String.format("%.1f", val)));

	}

	/**
	 * The adapter keeps this same list instance, so it is refilled in place and
	 * notifyDataSetChanged makes the new rows visible.
	 */
	List<Product> productList = new ArrayList<Product>();

	private void setAdapter() {
		if(AppPreferences.isEditingOneTimeOrder(activity)){
			btnPlaeOrder.setText("Update Order");
			AppPreferences.ClearIsFromMyAutoShipBasket(activity);
		}
		else{
			btnPlaeOrder.setText("Check Out");
		}
		// Cleared rather than replaced because the existing adapter still references this list.
		productList.clear();

		if (itemSection.size() > 0) {
			no_product.setVisibility(View.GONE);
		} else {
			no_product.setVisibility(View.VISIBLE);
		}

		// Only rows whose product id is a key of the cart map are passed to the adapter.
		for (int i = 0; i < itemSection.size(); i++) {
			if (AppUtils.automap.containsKey(itemSection.get(i).getProductId())) {
				productList.add(itemSection.get(i));
			}
		}
		Log.w("DANGER", "setting adapter");
		// The first call creates the adapter with the click callbacks; later calls reuse it and
		// redraw the list.
		if (adapter == null) {
			adapter = new OrderSummaryAdapter(activity, productList, click);
			list.setAdapter(adapter);
		} else {
			list.invalidate();
			list.invalidateViews();

			adapter.notifyDataSetChanged();
		}

		// The total is recomputed on every rebind, so removals are reflected in the price label.
		setPrice();
		setValue();
	}

	/**
	 * Finds the views and ends up binding the list through getList, so the cart must be loaded
	 * before the view is created.
	 */
	private void setupView(View view) {
		no_product = (LinearLayout) view.findViewById(R.id.no_product);

		list = (ListView) view.findViewById(R.id.list);
		txtPrice = (TextView) view.findViewById(R.id.txtPrice);
		relCart = (RelativeLayout) view.findViewById(R.id.relCart);
		btnPlaeOrder = (TextView) view.findViewById(R.id.btn_Place_Order);
		if(AppPreferences.isEditingOneTimeOrder(activity)){
			btnPlaeOrder.setText("Update Order");
			AppPreferences.ClearIsFromMyAutoShipBasket(activity);
		}
		btnPlaeOrder.setOnClickListener(this);
		getList();

		String s = "As per today's price* ";

		SpannableString ss = new SpannableString(s);

		// set your starting and ending index of which portion you want to make
		// click-able

		int start = s.indexOf("As");

		// Tapping the span highlights it, opens a dialog with price and weight notes, then clears
		// the highlight after 100 ms through a Handler.
		ClickableSpan clickableSpan = new ClickableSpan() {
			TextPaint textpaint = null;
			boolean shouldHilightWord = false;

			@Override
			public void onClick(View textView) {
				// This is how we can change span background color.
				changeSpanBgColor(textView, true);
				AppUtils.openUtilityDialog(OrderSummaryFragment.this.activity,
						"1. Prices may change daily. The invoice will carry the rate of the day."
								+ "\n2. Printed weight is when packed. Actual weight at time of delivery may differ due to natural shrinkage.");

				// hide the span background color again after a short
				// interval, so user can know which portion
				// have been clicked.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSpanBgColor(textView, false);
					}
				}, 100L);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the paint from the last draw so changeSpanBgColor can restyle it outside a
				// draw pass.
				textpaint = ds;
				ds.setUnderlineText(false);
				if (shouldHilightWord) { // true means selected, so apply
											// bgColor
					textpaint.setColor(Color.parseColor("#000000"));
					// here you can define the span background color
					textpaint.bgColor = Color.parseColor("#ccffffff");
					textpaint.setUnderlineText(true);
				} else {
					// default is click-able span text color
					textpaint.setColor(Color.parseColor("#000000"));
					textpaint.bgColor = 00000000;
					textpaint.setUnderlineText(true);
				}
			}

			// Flips the highlight flag, reapplies it to the stored paint and invalidates the
			// widget so it is redrawn.
			public void changeSpanBgColor(View widget, Boolean val) {
				shouldHilightWord = val;
				updateDrawState(textpaint);
				widget.invalidate();
			}
		};

		// for setting your click-able span
		ss.setSpan(clickableSpan, start, start + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Posted to the list so it runs after layout, then scrolls smoothly to the last row.
		scrollMyListViewToBottom();
	}

	/**
	 * Example: a cart with A and B in category 5 "Fruits" and C in category 2 "Veg" becomes the
	 * rows [Fruits header, A, B, Veg header, C], and the headers get max limits 2 and 1.
	 */
	public void getList() {

		itemSection.clear();

		productInfo.clear();
		for (Integer i : AppUtils.automap.keySet()) {
			productInfo.add(AppUtils.automap.get(i));
		}

		// Case-insensitive sort on category name, so products with the same category name sit next
		// to each other before headers are inserted.
		Collections.sort(productInfo, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
			}
		});

		// 0 marks "no previous row", so the first product always gets a header; after that a
		// header is added only when the category id changes.
		int lastSelectedId = 0;

		for (int in = 0; in < productInfo.size(); in++) {

			Product objItem = productInfo.get(in);

			int id = objItem.getCategoryId();

			if (lastSelectedId != 0) {
				if (lastSelectedId != id) {
					Product objSectionItem = new Product();
					objSectionItem.setCategoryName(objItem.getCategoryName());
					objSectionItem.setCategoryId(objItem.getCategoryId());
					objSectionItem.setIsSelected(true);
					itemSection.add(objSectionItem);
				}

			}

			else {

				Product objSectionItem = new Product();
				objSectionItem.setCategoryName(objItem.getCategoryName());
				objSectionItem.setIsSelected(true);
				objSectionItem.setCategoryId(objItem.getCategoryId());
				itemSection.add(objSectionItem);

			}
			lastSelectedId = id;
			// Every product row's position is reset to 0 on each rebuild.
			objItem.setPos(0);

			itemSection.add(objItem);

		}

		// for enabling/disabling multi products max limit

		for (Product section : itemSection) {
			if (section.getIsSelected() != null) {
				if (section.getIsSelected()) {

					int count = 0;
					for (Product sections : itemSection) {
						if (sections.getCategoryId() == section.getCategoryId() && sections.getIsSelected() == null) {
							count++;
						}
					}
					section.setMaxLimit(count);
				}

			}
		}

		setAdapter();
	}

	private void setValue() {

	}

	/**
	 * Sets the action bar title and the shared MainActivity.mTitle to the same text, and turns off
	 * the drawer indicator through the static toggle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();

		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);

		actionBar.setTitle("Order Summary");
		MainActivity.mTitle = "Order Summary";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a removal toast that is still showing so it does not outlive the view.
		if (toast != null) {
			toast.cancel();
		}
	}

	
	/**
	 * Callbacks the adapter invokes for row actions; both write through to the cart map and
	 * DbManager.
	 */
	XmlClickable click = new XmlClickable() {

		@Override
		public void deleteFav(View v, View item) {

			// The removal runs 600 ms later on the main thread. It reads the product from the
			// view's tag, replaces any visible toast, and removes the item from the map and the
			// database. It broadcasts "closedrawer" if the cart is now empty, rebuilds the rows,
			// refreshes the host's cart and broadcasts "notify".
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {

					Product info = (Product) v.getTag();
					if (toast != null) {
						toast.cancel();
					}

					toast = Toast.makeText(activity, info.getProductNameEnglish() + " Removed", Toast.LENGTH_SHORT);
					toast.show();
					AppUtils.automap.remove(info.getProductId());
					DbManager.getInstance().deleteFromCart(info.getProductId());
					
					if (AppUtils.automap.size() == 0) {
						Intent intent = new Intent("closedrawer");
						activity.sendBroadcast(intent);
					}
					getList();
					if (refresh != null)
						refresh.refresh_cart();

					Intent intent = new Intent("notify");
					activity.sendBroadcast(intent);

				}
			}, 600);

		}

		// pos is stored as the new order size for product id; the map entry is put back,
		// persisted, and only the total is recomputed, without rebuilding the rows.
		@Override
		public void click(int id, int pos) {

			Product info = AppUtils.automap.get(id);

			info.setOrdersize(pos);
			AppUtils.automap.put(info.getProductId(), info);
			DbManager.getInstance().updateProductSize(info.getProductId(), info.getOrdersize());

			setPrice();

		}
	};
	ProductListFragment.refreshCart refresh;

	/**
	 * An empty cart only shows a toast and a logged-out user gets the login/register dialog.
	 * Otherwise both branches start the cut-off time request, the auto-ship one directly and the
	 * other through placeOrder.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnPlaeOrder)) {
			if (AppUtils.automap.size()>0) {
				if (!AppPreferences.isUserLoggedOut(getActivity())) {
					if(AppPreferences.isFromMyAutoShipBasket(activity)){
						new GetCutOffTimeApiAsyncTask(activity, this).execute();
					}
					else{
						placeOrder();
					}
				} else {
					openDialog(getActivity());

				}
			} else {
				Toast.makeText(activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Both buttons start their activity through the fragment with request code 1 and then dismiss
	 * the dialog.
	 */
	public void openDialog(final Context ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle("Welcome!");
		dialog.setCancelable(true);
		dialog.setMessage("Please login or register to continue.");
		dialog.setPositiveButton("Register\n(New User)",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(ctx,
								AddNewAddressActivity.class).putExtra("Type",
								"register").putExtra("from", "splash");

						OrderSummaryFragment.this.startActivityForResult(
								intent, 1);
						dialog.dismiss();
					}

				});

		dialog.setNegativeButton("Login\n(Existing User)",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(ctx, LoginActivity.class);
						i.putExtra("Type", "login");

						OrderSummaryFragment.this.startActivityForResult(i, 1);
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * Pops back to and including the first entry, which empties the whole back stack.
	 */
	private void clearBackStack() {
		FragmentManager manager = activity.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(),
			 		FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Starts the cut-off time request whenever the cart is non-empty; its result arrives in
	 * onTaskFinished.
	 */
	private void placeOrder()
	{
		if (AppUtils.automap.size() > 0)
		{
			if(AppPreferences.isEditingOneTimeOrder(activity))
			{
				new GetCutOffTimeApiAsyncTask(activity, this).execute();
			}
			else
			{
				new GetCutOffTimeApiAsyncTask(activity, this).execute();
			}
		}
		else
		{
			Toast.makeText(activity,"You must select product(s) to place an order.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * message becomes the dialog title. "Yes" runs the order update with this fragment as
	 * listener, so the result comes back to onUpdateFinished.
	 */
	private void MessageAlert(String message) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle(message);

		alertDialogBuilder.setMessage("Are you sure you want to update order?");

		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						new UpdateOneTimeOrderApiAsyncTask(activity, OrderSummaryFragment.this).execute();
							
					}
				});

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * On success with a total below the minimum (for example 320 against a minimum of 500), the
	 * minimum-order dialog opens with statusClicked set to 1. At or above the minimum, the editing
	 * flag, back stack and cart are cleared and PayOnlineScreen replaces the container with this
	 * fragment's arguments. On failure the server message is shown.
	 */
	@Override
	public void onUpdateFinished(boolean status, String msg) {
		
		if (status) {
			if(orderAmount < AppUtils.minorder){
				
				statusClicked = 1;
				showMinOrderDialog();
			}
			else
			{

				AppPreferences.clearEditingOneTimeOrder(activity);
				clearBackStack();

				AppUtils.automap.clear();
					FragmentManager frgmnt = activity.getFragmentManager();
					FragmentTransaction trans = frgmnt.beginTransaction();
					trans.setCustomAnimations(0, 0);
					PayOnlineScreen payment=new PayOnlineScreen();
					payment.setArguments(arguments);
					trans.replace(R.id.container, payment, "PayOnline")
						.addToBackStack(getTag()).commit();

			}
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(msg);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog dailog = builder.create();
			dailog.show();
		
	}
	}
	/**
	 * adapter.getCount() - 1 is the index of the last row.
	 */
	private void scrollMyListViewToBottom() {
		list.post(new Runnable() {
			@Override
			public void run() {
				// Scroll the last row into view
				list.smoothScrollToPositionFromTop(adapter.getCount() - 1, 0, 1000);
			}
		});
	}

	/**
	 * Closes the right drawer first. The auto-ship basket flag takes priority, then an order being
	 * edited (which asks for confirmation), then a total below the minimum; only after those is
	 * the order routed onward.
	 */
	@Override
	public void onTaskFinished(boolean status, String msg, String code) {
		
		MainActivity.drawer.closeDrawer(Gravity.RIGHT);
		
		if(AppPreferences.isFromMyAutoShipBasket(activity)){
			if(AppPreferences.isFromMyAutoShipBasket(activity)){
				// A "search" origin broadcasts with from "auto" and finishes the host; any other
				// origin opens the auto-ship basket edit activity.
				if(from.equalsIgnoreCase("search")){
					
					Intent intent = new Intent("search");
					intent.putExtra("from", "auto");
					getActivity().sendBroadcast(intent);
					getActivity().finish();
					}
					else{
						Methods.sendToThisActivity(activity, MyAutoShipBasketEditActivity.class, new String[] {"from;order"});
					}
				
			}
			else if(from.equalsIgnoreCase("search")){
				
				Intent intent = new Intent("search");
				intent.putExtra("from", "delivery");
				getActivity().sendBroadcast(intent);
				getActivity().finish();
				}
			else{
				addFragment(new DeliveryScheduleFragment1(), R.id.container,
						"Delivery");
			}
			
		}
		else if(AppPreferences.isEditingOneTimeOrder(activity)){
			MessageAlert("Alert");
		}
		else if(orderAmount < AppUtils.minorder){
			
			showMinOrderDialog();
		}
		else{
			
			if(AppPreferences.isFromMyAutoShipBasket(activity)){
				if(from.equalsIgnoreCase("search")){
					Intent intent = new Intent("search");
					intent.putExtra("from", "auto");
					getActivity().sendBroadcast(intent);
					getActivity().finish();
					}
					else{
						Methods.sendToThisActivity(activity, MyAutoShipBasketEditActivity.class, new String[] {"from;order"});
					}
			}else if(from.equalsIgnoreCase("search")){
				Intent intent = new Intent("search");
				intent.putExtra("from", "delivery");
				getActivity().sendBroadcast(intent);
				getActivity().finish();
				}
			else{
				addFragment(new DeliveryScheduleFragment1(), R.id.container,
						"Delivery");
			}
		
		}
	}
	
	/**
	 * Adds the fragment on top of the current one instead of replacing it, and records it in the
	 * back stack under fragmentName so Back returns here.
	 */
	public void addFragment(final Fragment fragment, int id,
			String fragmentName) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(id, fragment).addToBackStack(fragmentName);
		fragmentTransaction.commit();
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Menu item id 1 empties the cart and pops this screen.
		if (id == 1) {
			AppUtils.automap.clear();
			getFragmentManager().popBackStack();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds a custom dialog explaining the shortfall against the minimum order; its two buttons
	 * either stay here or carry on despite the shortfall.
	 */
	private void showMinOrderDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		
		View v1 = LayoutInflater.from(activity).inflate(R.layout.min_order_dialog1, null);
		
		TextView msgtext= (TextView)v1.findViewById(R.id.min_msg_text);
		
		Button cotinue=(Button)v1.findViewById(R.id.btn_continue);
		
		Button pay=(Button)v1.findViewById(R.id.btn_pay);
	
		 String msg=AppUtils.cutoffmsg;
    	 
    	 // #RemainingOrderVal becomes the shortfall to one decimal and #DelCharge the delivery
    	 // charge; the result is rendered as HTML. Example: a minimum of 500 and a total of 320.5
    	 // give "179.5".
    	 String newString = msg.replace("#RemainingOrderVal",(String.format("%.1f", (AppUtils.minorder-orderAmount))));
    	 
    	 String newmsg=newString.replace("#DelCharge",String.valueOf(AppUtils.deliverycharges));
    	 
    	 msgtext.setText(Html.fromHtml(newmsg));

		dialog.setView(v1);
		
		cotinue.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Continue only closes the dialog, leaving the user on the summary to add
				// products.
				d.dismiss();
				
			}
		});
		
		pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				// Proceeding from the auto-ship basket routes the same way as onTaskFinished.
				if(AppPreferences.isFromMyAutoShipBasket(activity)){
					if(from.equalsIgnoreCase("search")){
						
						Intent intent = new Intent("search");
						intent.putExtra("from", "auto");
						getActivity().sendBroadcast(intent);
						getActivity().finish();
						}
						else{
							Methods.sendToThisActivity(activity, MyAutoShipBasketEditActivity.class, new String[] {"from;order"});
						}
				}
				else{
					// A value of 0 means the dialog came from checkout, so the user goes to
					// delivery; otherwise it came from a finished update and goes to payment, as
					// in onUpdateFinished.
					if(statusClicked==0){
						if(from.equalsIgnoreCase("search")){
							
							Intent intent = new Intent("search");
							intent.putExtra("from", "delivery");
							getActivity().sendBroadcast(intent);
							getActivity().finish();
							}
							else{
								addFragment(new DeliveryScheduleFragment1(), R.id.container,
										"Delivery");
							}
					}
					else{
						statusClicked = 0;
						AppPreferences.clearEditingOneTimeOrder(activity);
						clearBackStack();

						AppUtils.automap.clear();
							FragmentManager frgmnt = activity.getFragmentManager();
							FragmentTransaction trans = frgmnt.beginTransaction();
							trans.setCustomAnimations(0, 0);
							PayOnlineScreen payment=new PayOnlineScreen();
							payment.setArguments(arguments);
							trans.replace(R.id.container, payment, "PayOnline")
								.addToBackStack(getTag()).commit();

					}
				
				}
	
			}
		});

		// d is assigned before show so the listeners above can dismiss it; the transparent window
		// background leaves the inflated layout to draw its own frame.
		d = dialog.create();
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();
		
	}

	/**
	 * Contract between the row adapter and this fragment: click carries a product id and its new
	 * order size, and deleteFav carries a view whose tag is the Product to remove.
	 */
	public interface XmlClickable {
		public void click(int id, int pos);

		void deleteFav(View v, View item);

	}

}
