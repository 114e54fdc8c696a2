/*
 * Binds a list of upcoming orders to rows that show either an auto-order panel or a one-time
 * panel, and routes each row's button to cancel, edit or confirm actions. A one-time row click
 * stores the order, its position and a status code in fields, runs CheckOrderStatusTask, and
 * onCheckOrderTaskFinished then opens the dialog that matches the stored code. Cancelling goes
 * through CancelOrderApiAsyncTask, whose onTaskFinished strips the cancelled products from the
 * list and refreshes it. Confirming goes through GetOrderAmountDetails, whose onTaskComplete
 * builds the payment fragment from values staged in AppUtils statics; editing stages the basket in
 * AppUtils.automap before starting another screen.
 */
package com.valmero.iorderfresh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.MyAutoShipBasketActivity;
import com.valmero.iorderfresh.OrderEditActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.CancelOrderApiAsyncTask;
import com.valmero.iorderfresh.asynctask.CheckOrderStatusTask;
import com.valmero.iorderfresh.asynctask.GetOrderAmountDetails;
import com.valmero.iorderfresh.dao.CancelOrderRequest;
import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.fragment.CancelOrderFragment;
import com.valmero.iorderfresh.fragment.PayOnlineScreen;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class CancelMultipleOrdersAdapter extends BaseAdapter implements CancelOrderApiAsyncTask.CancelOrderTaskFinishedListener, GetOrderAmountDetails.GetOrderAmountListener, CheckOrderStatusTask.CheckOrderStatusTaskFinishedListener {

	Activity activity;
	ArrayList<NextOrder> nextOrders;
	LayoutInflater inflater;
	/**
	 * Shared by all rows: each getView call reassigns it to the holder of the row being bound.
	 */
	ViewHolder holder;
	/**
	 * Order and list position of the last clicked one-time row, kept until the status check calls
	 * back; a second click before that callback overwrites them, so the dialog follows the last
	 * click.
	 */
	NextOrder ordernext;
	int pos;
	/**
	 * 1 for an empty status and 2 for NotConfirmed, set on click and read in
	 * onCheckOrderTaskFinished to pick oneTimeOrder or orderNotConfirmed; any other value opens
	 * nothing.
	 */
	int orderStatus;

	public static class ViewHolder {
		LinearLayout linAuto;
		LinearLayout linOne;
		TextView order_id;
		TextView order_date;
		TextView order_amount;
		Button onecancel_order;
		TextView order_id_auto;
		TextView order_date_auto;
		TextView order_amount_auto;
		Button onecancel_order_auto;
	}

	public CancelMultipleOrdersAdapter(Activity activity,
			ArrayList<NextOrder> nextOrders) {
		this.activity = activity;
		this.nextOrders = nextOrders;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onCheckOrderTaskFinished(String Message) {
		Log.e("Message", Message);

		// A message of "0" means the order can still be acted on; any other message shows the
		// already-cancelled dialog instead.
		if (Message.equals("0")) {

			if ((String.valueOf(orderStatus)).equals("1"))// oneTimeOrder
				oneTimeOrder(ordernext, pos);

			else if ((String.valueOf(orderStatus)).equals("2"))// notconfirmed
				orderNotConfirmed(ordernext, pos);

		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setCancelable(true);
			dialog.setMessage(" The order has already been cancelled");
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Same "Cancel" action that the success dialog in onTaskFinished
							// broadcasts.
							Intent intent = new Intent("Cancel");
							activity.sendBroadcast(intent);
							dialog.dismiss();
						}
					});
			dialog.show();

		}
	}

	@Override
	public int getCount() {
		return nextOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the NextOrder; code needing the order must read nextOrders at
		// that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final NextOrder order = nextOrders.get(position);

		// Both panels exist in every inflated row, so a recycled row keeps its holder from the tag
		// and only visibility and contents change per order type.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.order_item, null);

			holder = new ViewHolder();

			holder.linAuto = (LinearLayout) convertView
					.findViewById(R.id.linAuto);

			holder.linOne = (LinearLayout) convertView.findViewById(R.id.linOne);

			holder.order_id = (TextView) convertView
					.findViewById(R.id.order_id);
			holder.order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			holder.order_amount = (TextView) convertView
					.findViewById(R.id.order_amount);
			holder.onecancel_order = (Button) convertView
					.findViewById(R.id.onecancel_order);

			holder.order_id_auto = (TextView) convertView
					.findViewById(R.id.order_id_auto);
			holder.order_date_auto = (TextView) convertView
					.findViewById(R.id.order_date_auto);
			holder.order_amount_auto = (TextView) convertView
					.findViewById(R.id.order_amount_auto);
			holder.onecancel_order_auto = (Button) convertView
					.findViewById(R.id.onecancel_order_auto);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Only type "A" uses the auto panel; every other type falls through to the one-time panel.
		if (order.getOrderType().equalsIgnoreCase("A")) {

			holder.linAuto.setVisibility(View.VISIBLE);
			holder.linOne.setVisibility(View.GONE);

			holder.order_id_auto.setText(order.getOrderId());
			// Keeps the first ten characters, the yyyy-MM-dd part of the yyyy-MM-dd'T'HH:mm:ss
			// value that onTaskFinished parses; the date string must be at least ten characters
			// long.
			holder.order_date_auto.setText(order.getOrderDate()
					.substring(0, 10));
			holder.order_amount_auto.setText("₹ " + order.getOrderAmount());

			if ((order.getStatus().equals(""))
					|| (order.getStatus().equals("NotConfirmed"))) {

				if (order.getStatus().equals("NotConfirmed")) {
					holder.onecancel_order_auto.setText("Confirm/Edit/Cancel");
				} else {
					holder.onecancel_order_auto.setText("Edit/Cancel");
				}
			}
			// A new listener is set on each bind so it captures this row's order rather than the
			// one a recycled view showed before.
			holder.onecancel_order_auto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The auto-order dialog only opens for an empty or "NotConfirmed" status. Cancel
					// Order opens CancelOrderFragment; Edit Order clears automap and opens
					// MyAutoShipBasketActivity.
					if ((order.getStatus().equals("")) || (order.getStatus().equals("NotConfirmed"))) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);
					// set dialog message
					alertDialogBuilder
							.setMessage("What would you like to do?");
					alertDialogBuilder.setPositiveButton("Cancel Order",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();

									// The cancel screen's "current order" is this row's delivery.
									CancelOrderRequest req = cancelRequest(order);
									// CancelOrderFragment reads the request under the key "DAO";
									// adding the transaction to the back stack lets Back return to
									// this list.
									Bundle args = new Bundle();
									args.putSerializable("DAO", req);
									Fragment fragment = new CancelOrderFragment();
									fragment.setArguments(args);
									activity.getFragmentManager().beginTransaction()
											.replace(R.id.container, fragment).addToBackStack(null).commit();

								}
							});

					alertDialogBuilder.setNegativeButton("Edit Order",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Clears the shared basket so the basket screen starts without
									// products from an earlier edit.
									AppUtils.automap.clear();

									Methods.sendToThisActivity(activity,
											MyAutoShipBasketActivity.class);
								}
							});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();

				}

				}
			});

		}

		else {

			// The button's tag carries the slot id as an Integer alongside the order bound to this
			// row.
			holder.onecancel_order.setTag(Integer.valueOf(order.getSlotId()));

			holder.linAuto.setVisibility(View.GONE);
			holder.linOne.setVisibility(View.VISIBLE);

			holder.order_id.setText(order.getOrderId());
			holder.order_date.setText(order.getOrderDate().substring(0, 10));
			holder.order_amount.setText("₹ " + order.getOrderAmount());

			// Any status other than empty or NotConfirmed becomes the button label and disables
			// it; the else branch re-enables explicitly because a recycled row may still be
			// disabled from an earlier order.
			if ((!order.getStatus().equals("")) && (!order.getStatus().equals("NotConfirmed"))) {
				holder.onecancel_order.setText(order.getStatus());
				holder.onecancel_order.setEnabled(false);
			} else {
				holder.onecancel_order.setEnabled(true);

				if (order.getStatus().equals("NotConfirmed"))
					holder.onecancel_order.setText("Confirm/Edit/Cancel");
				else
					holder.onecancel_order.setText("Edit/Cancel");
			}

			holder.onecancel_order.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					if ((order.getStatus().equals("")) || (order.getStatus().equals("NotConfirmed"))) {

					// Set before the status check so the task and later steps can read the order
					// id through AppUtils.
					AppUtils.orderId = Integer.valueOf(order.getOrderId());

					pos = position;
					ordernext = order;

					if (order.getStatus().equals("")) {

						orderStatus = 1;// oneTimeOrder
						// With no connection the task never starts, so no dialog follows; the
						// fields above stay set until the next click.
						if (Methods.checkInternetConnection(activity)) {
							CheckOrderStatusTask checkOrderStatusTask = new CheckOrderStatusTask(
									activity, CancelMultipleOrdersAdapter.this,
									String.valueOf(AppUtils.orderId));
							checkOrderStatusTask.execute();

						} else {

							AppUtils.noInternetDialog(activity);
						}
					}

					else if (order.getStatus().equalsIgnoreCase("NotConfirmed")) {

						orderStatus = 2;// notconfirmed

						if (Methods.checkInternetConnection(activity)) {
							CheckOrderStatusTask checkOrderStatusTask = new CheckOrderStatusTask(
									activity, CancelMultipleOrdersAdapter.this,
									String.valueOf(AppUtils.orderId));
							checkOrderStatusTask.execute();

						} else {

							AppUtils.noInternetDialog(activity);
						}
					}
				  }
				}

			});

		}

		return convertView;
	}

	/**
	 * Offers three actions for an unconfirmed order: Cancel calls the cancel API directly, Edit
	 * stages the basket and opens OrderEditActivity, and Confirm stages values in AppUtils and
	 * fetches amount details before payment.
	 */
	private void orderNotConfirmed(final NextOrder order, final int position) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		// set dialog message
		alertDialogBuilder.setMessage("What would you like to do?");
		alertDialogBuilder.setPositiveButton("Cancel Order",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

							CancelOrderRequest req = cancelRequest(order);

							// The task gets both the list entry at the stored position and the
							// position itself; it reports back to onTaskFinished with type "O",
							// which strips one-time products from that entry.
							if (AppUtils.checkInternetConnection(activity))
								new CancelOrderApiAsyncTask(
										activity,
										nextOrders.get(position),
										req,
										CancelMultipleOrdersAdapter.this,
										"O", position, order.getSlotId())
										.execute();
							else
								AppUtils.noInternetDialog(activity);
					
					}
				});

		alertDialogBuilder.setNeutralButton("Edit Order",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						AppUtils.automap.clear();

						// Each product with a positive order id writes its id in turn, so a later
						// matching product is written after an earlier one.
						for (int i = 0; i < order.getProducts().size(); i++) {

							if (order.getProducts().get(i).getOrderId() > 0){

								AppPreferences.setEditingOneTimeOrderId(activity,
										String.valueOf(order.getProducts()
												.get(i).getOrderId()));
							}

						}
						
		                  AppPreferences.setEditingOneTimeOrder(activity);						

						AppUtils.date = order.getOrderDate();

						final ArrayList<Product> listPro = order.getProducts();
						// Removes products whose order id is 0; i-- re-checks the index the next
						// item shifted into. With ids [0, 0, 5], i=0 removes the first, steps back
						// to 0, removes the second, then 5 stays.
						for (int i = 0; i < listPro.size(); i++) {

							if (listPro.get(i).getOrderId() == 0) {

								listPro.remove(listPro.get(i));
								i--;
							}
						}

						// A failed lookup is logged and ends the loop, so automap keeps only the
						// products put before the failure.
						try {

							for (int i = 0; i < listPro.size(); i++) {

								// The first argument is ignored by getProductList; the row it
								// returns has order size 1, which the next line replaces with the
								// ordered size.
								Product product = getProductList(
										0,
										listPro.get(i)
												.getProductId());
								product.setOrdersize(listPro.get(i).getOrdersize());

								// Keyed by product id, so a repeated product id keeps only the
								// last entry.
								AppUtils.automap.put(listPro.get(i)
										.getProductId(), product);

							}

						} catch (Exception e) {
							Log.w("Exception ", e.toString());
						}

						AppUtils.slotId = Integer.valueOf(order.getSlotId());
						AppUtils.isFirstTime = false;

						AppUtils.price_date = order.getOrderDate();
						// Price comes from the one-time products' price times max limit, not from
						// the stored order amount.
						AppUtils.edit_price = calculateOneTotalPrice(order);
						AppUtils.slottime = order.getDeliveryTime();

						// The extras mirror the AppUtils values set just above, so the edit screen
						// can read either source.
						Intent intent = new Intent(activity,
								OrderEditActivity.class);
						intent.putExtra("price_date", order.getOrderDate());
						intent.putExtra("slotid", Integer.valueOf(order.getSlotId()));
						intent.putExtra("isfirsttime", false);
						intent.putExtra("price",
								calculateOneTotalPrice(order));
						intent.putExtra("slottime", order.getDeliveryTime());
						activity.startActivity(intent);

						dialog.dismiss();

					}
				});

		alertDialogBuilder.setNegativeButton("Confirm Order",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// These AppUtils values must be set before the task runs: onTaskComplete
						// reads them to build the payment screen's arguments.
						AppUtils.orderId = Integer.valueOf(order.getOrderId());
						AppUtils.slotId = Integer.valueOf(order.getSlotId());
						AppUtils.isFirstTime = false;

						AppUtils.price_date = order.getOrderDate();
						AppUtils.edit_price = calculateOneTotalPrice(order);
						AppUtils.slottime = order.getDeliveryTime(); 
						

						if (AppUtils.checkInternetConnection(activity))
							new GetOrderAmountDetails(activity, CancelMultipleOrdersAdapter.this)
							.execute();
						else
							AppUtils.openUtilityDialog(activity,
										"No internet connection..!");

						dialog.dismiss();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Offers Cancel and Edit for a one-time order whose status was empty.
	 */
	private void oneTimeOrder(final NextOrder order, final int position) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		// set dialog message
		alertDialogBuilder.setMessage("What would you like to do?");
		alertDialogBuilder.setPositiveButton("Cancel Order",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						Log.w("DANGER", "DATE CANCEL :: " + order.getOrderDate());
						CancelOrderRequest req = cancelRequest(order);

						if (AppUtils.checkInternetConnection(activity))
							new CancelOrderApiAsyncTask(activity,
									nextOrders.get(position), req,
									CancelMultipleOrdersAdapter.this, "O",
									position, order.getSlotId()).execute();
						else
							AppUtils.noInternetDialog(activity);
					}
				});
				
								
				// Runs while the dialog is built, not on a click, so the editing order id is
				// stored even when the user then picks Cancel or dismisses the dialog.
				for (int i = 0; i < order.getProducts().size(); i++) {
	
					if (order.getProducts().get(i).getOrderId() > 0)
						AppPreferences.setEditingOneTimeOrderId(activity,
								String.valueOf(order.getProducts()
										.get(i).getOrderId()));
	
				}

		alertDialogBuilder.setNegativeButton("Edit Order",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						AppUtils.automap.clear();
							
							AppPreferences.setEditingOneTimeOrder(activity);
																		

						AppUtils.date = order.getOrderDate();

						final ArrayList<Product> listPro = order.getProducts();
						
						for (int i = 0; i < listPro.size(); i++) {

							if (listPro.get(i).getOrderId() == 0) {

								listPro.remove(listPro.get(i));
								i--;
							}
						}

						try {

							for (int i = 0; i < listPro.size(); i++) {

								Product product = getProductList(
										0,
										listPro.get(i)
												.getProductId());
								product.setOrdersize(listPro.get(i).getOrdersize());

								AppUtils.automap.put(listPro.get(i)
										.getProductId(), product);

							}

						} catch (Exception e) {
							Log.w("Exception ", e.toString());
						}

						AppUtils.slotId = Integer.valueOf(order.getSlotId());
						AppUtils.isFirstTime = false;

						AppUtils.price_date = order.getOrderDate();
						// Unlike orderNotConfirmed, this uses the order's own amount as the edit
						// price instead of summing its products.
						AppUtils.edit_price = order.getOrderAmount();
						AppUtils.slottime = order.getDeliveryTime();

						Intent intent = new Intent(activity,
								OrderEditActivity.class);
						intent.putExtra("price_date", order.getOrderDate());
						intent.putExtra("slotid", Integer.valueOf(order.getSlotId()));
						intent.putExtra("isfirsttime", false);
						intent.putExtra("price", AppUtils.edit_price);
						intent.putExtra("slottime", order.getDeliveryTime());
						activity.startActivity(intent);

						dialog.dismiss();

					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Returns the single active product with id pid joined to its price and category rows; the
	 * cursor and database are closed in finally whether the reads succeed or throw. An empty
	 * result makes the column reads throw, which the edit handlers catch and log.
	 */
	@SuppressLint("UseSparseArrays")
	private Product getProductList(int catid, int pid) {

		Product product;

		DbManager.getInstance().openDatabase();

		String cityid = AppPreferences.getcityid(activity);

		String query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='";

		// prices are always read for city 3, whatever the stored city
		query += (cityid.equals("") ? 3 : 3) + "' and p.p_id=" + pid;

		Log.w("query", query);

		// The product id is an int, so it enters the query as a plain number.
		Cursor curs = DbManager.getInstance().getDetails(query);

		try {
		curs.moveToFirst();

		product = new Product();

		product.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
		product.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
		product.setProductNameEnglish(curs.getString(curs
				.getColumnIndex("p_ename")));
		product.setProductNameHindi(curs.getString(curs
				.getColumnIndex("p_name")));
		product.setProductIOrderPrice(curs.getDouble(curs
				.getColumnIndex("price_p")));
		product.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
		product.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
		product.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
		product.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
		product.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
		// Order size starts at 1; callers overwrite it with the ordered quantity.
		product.setOrdersize(1);
		product.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
		} finally {
			curs.close();
			DbManager.getInstance().closeDatabase();
		}

		return product;
	}

	/** Cancels this order's one date: cancel type 2, no notification. */
	private CancelOrderRequest cancelRequest(NextOrder order) {
		CancelOrderRequest req = new CancelOrderRequest();
		req.setNotification("No");
		req.setRefMembershipId(AppPreferences.getAppUserid(activity));
		ArrayList<String> cancelOrderDates = new ArrayList<>();
		cancelOrderDates.add(order.getOrderDate());
		req.setCancelOrderDates(cancelOrderDates);
		req.setOrderCancelTypeId(2);
		return req;
	}

	/**
	 * Sums price times max limit for products whose selected type is "A", formatted to two
	 * decimals in the default locale. Prices 40.0 with max 2 and 25.5 with max 1 give "105.50".
	 */
	private String calculateTotalPrice(NextOrder order) {
		ArrayList<Product> products = order.getProducts();
		double price = 0.0;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getSelectedOrderType().equalsIgnoreCase("A")) {
				double d = products.get(i).getMaxLimit();

				price += products.get(i).getProductIOrderPrice() * d;
			}
		}
		return String.format("%.2f", price);
	}

	/**
	 * Joins "name quantity unit" for each type "A" product with ", " between entries; returns an
	 * empty string when none match.
	 */
	private String getAllProducts(NextOrder order) {
		String items = "";
		for (int i = 0; i < order.getProducts().size(); i++) {
			Product product = order.getProducts().get(i);
			if (product.getSelectedOrderType().equalsIgnoreCase("A")) {
				if (items.length() > 0) {
					items += ", ";
				}
				items += product.getProductNameEnglish();
				items += " " + product.getSelectedQuantity() + " "
						+ product.getProductUnit();
			}
		}
		return items;
	}

	/**
	 * Same sum as calculateTotalPrice but over products of selected type "O".
	 */
	private String calculateOneTotalPrice(NextOrder order) {
		ArrayList<Product> products = order.getProducts();
		double price = 0.0;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getSelectedOrderType().equalsIgnoreCase("O")) {
				double d = products.get(i).getMaxLimit();

				price += products.get(i).getProductIOrderPrice() * d;
			}
		}
		return String.format("%.2f", price);
	}

	/**
	 * Same joining as getAllProducts but over products of selected type "O".
	 */
	private String getAllOneProducts(NextOrder order) {
		String items = "";
		for (int i = 0; i < order.getProducts().size(); i++) {
			Product product = order.getProducts().get(i);
			if (product.getSelectedOrderType().equalsIgnoreCase("O")) {
				if (items.length() > 0) {
					items += ", ";
				}
				items += product.getProductNameEnglish();
				items += " " + product.getSelectedQuantity() + " "
						+ product.getProductUnit();
			}
		}
		return items;
	}

	/**
	 * On success, removes the row at position, strips the products of the cancelled type,
	 * re-inserts the order at the same position only if products remain, refreshes, and then shows
	 * the confirmation dialog. An order with products O, O, A cancelled as "O" returns holding
	 * only the A product.
	 */
	@Override
	public void onTaskFinished(boolean status, NextOrder nextOrder, String msg,
			String orderType, int position) {

		String orderAmt = "";
		if (status) {
			// Same object as nextOrder, so both branches change the order that was removed.
			final NextOrder order = nextOrder;

			// Read before products are stripped, so the dialog shows the amount as it was before
			// the cancel.
			orderAmt = nextOrder.getOrderAmount();

			nextOrders.remove(position);

			if (orderType.equalsIgnoreCase("O")) {

				int size = nextOrder.getProducts().size();

				// A local list of products to drop; it hides the pos field inside this block.
				List<Product> pos = new ArrayList<Product>();

				for (int i = 0; i < size; i++) {

					Product product = nextOrder.getProducts().get(i);

					if (product.getSelectedOrderType().equalsIgnoreCase("O")) {
						pos.add(product);
					}
				}

				// removeAll matches items with Product equals, so only entries equal to the
				// collected objects go.
				order.getProducts().removeAll(pos);

				if (order.getProducts().size() > 0)
					nextOrders.add(position, order);

				notifyDataSetChanged();
			}

			if (orderType.equalsIgnoreCase("A")) {

				int size = nextOrder.getProducts().size();

				List<Product> pos = new ArrayList<Product>();

				for (int i = 0; i < size; i++) {

					Product product = nextOrder.getProducts().get(i);

					if (product.getSelectedOrderType().equalsIgnoreCase("A")) {
						pos.add(product);
					}
				}

				nextOrder.getProducts().removeAll(pos);

				if (nextOrder.getProducts().size() > 0)
					nextOrders.add(position, nextOrder);

				notifyDataSetChanged();
			}
			
		} else {
			// A refused cancel shows the server's message, after the task's "current@" marker.
			AppUtils.openUtilityDialog(activity, msg.substring(msg.indexOf('@') + 1));
			// Returns so the success dialog below is never built for a refused cancel.
			return;
		}
		
		
		
		// This dialog is shown only for a cancel that succeeded. If the date cannot be parsed the
		// date text is empty.
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater inf = LayoutInflater.from(activity);
		View v1 = inf.inflate(R.layout.layout_order_dialog_failure, null);

		// sdf1 parses the stored yyyy-MM-dd'T'HH:mm:ss value and sdf2 renders it as weekday, short
		// month and day for the message.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
				Locale.getDefault());
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MMM dd",
				Locale.getDefault());

		String date = "";

		try {
			Date d = sdf1.parse(nextOrder.getOrderDate());
			date = sdf2.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) v1.findViewById(R.id.txt_message))
				.setText(Html
						.fromHtml("<html>You have cancelled your One Time order with delivery date <font color='#FA2600'>"
								+ date
								+ " ("
								+ nextOrder.getDeliveryTime()
								+ ")</font> for<font color='#FA2600'> ₹ "
								+ orderAmt + " </font> </html>"));
		
		Button btn_action = (Button) v1.findViewById(R.id.btn_action);
		// The button broadcasts "Cancel" before dismissing, the same action the already-cancelled
		// dialog sends.
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent cancel = new Intent("Cancel");
				activity.sendBroadcast(cancel);
				
				dialog.dismiss();
				
			}
		});
		

		dialog.setView(v1);
		dialog.show();

	}

	/**
	 * Runs after GetOrderAmountDetails succeeds; reads the AppUtils values that the Confirm Order
	 * handler staged and opens PayOnlineScreen tagged "PaymentScreen" on the "OrderSummary"
	 * back-stack entry.
	 */
	@Override
	public void onTaskComplete() {

		Fragment fragment = new PayOnlineScreen();
		Bundle bundle = new Bundle();

		bundle.putString("PRICE_DATE", AppUtils.price_date);
		bundle.putInt("SlotId", AppUtils.slotId);
		bundle.putBoolean("IsFirstTime", AppUtils.isFirstTime);
		bundle.putString("PRICE", AppUtils.edit_price);
		bundle.putString("Slottime", AppUtils.slottime);

		fragment.setArguments(bundle);
		activity.getFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, "PaymentScreen")
				.addToBackStack("OrderSummary").commit();

	}

	@Override
	public void onTaskFailed() {
		AppUtils.openUtilityDialog(activity, "Please try again..!");
	}
}
