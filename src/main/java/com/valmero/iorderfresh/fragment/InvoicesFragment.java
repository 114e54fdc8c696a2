/*
 * Shows the user's orders with their invoice details in a list, first from the cached invoice JSON
 * in preferences and then from a background fetch. onCreateView parses the cache into the
 * fragment's own orders list and, when online, starts GetInvoicesListApiAsyncTask with this
 * fragment as its listener. The task's callback copies the fetched orders out of the task's static
 * list into that same list. Because the adapter wraps that one list instance, every update clears
 * and refills it in place and then calls setadapter to notify. AppUtils.InvoiceLoad is set true
 * when a fetch starts and false when its callback runs.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.InvoiceAdapter;
import com.valmero.iorderfresh.asynctask.GetInvoicesListApiAsyncTask;
import com.valmero.iorderfresh.dao.Invoice;
import com.valmero.iorderfresh.dao.Order;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesFragment extends Fragment implements
		GetInvoicesListApiAsyncTask.GetInvoicesListFinishedListener {
	
	private RelativeLayout relItem;
	private ProgressBar ProgressBar01;
	private TextView msg_top, msg_date;
	private ListView billsList;
	/**
	 * Created once in onCreate and never replaced, so the adapter and both loaders share this one
	 * instance.
	 */
	private ArrayList<Order> orders ;
	private InvoiceAdapter billAdapter;
	/**
	 * Timestamp shown as "Last Updated on" text for cached data, taken when the view is created.
	 */
	private String formattedDate;
	private Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orders = new ArrayList<Order>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.invoices, container, false);
		msg_top = (TextView) RView.findViewById(R.id.msg_top);
		msg_date = (TextView) RView.findViewById(R.id.msg_date);
		billsList = (ListView) RView.findViewById(R.id.orderList);
		relItem = (RelativeLayout) RView.findViewById(R.id.relItem);
		ProgressBar01 = (ProgressBar) RView.findViewById(R.id.ProgressBar01);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
		formattedDate = df.format(c.getTime());

		// A missing or empty cache hides both message lines and leaves orders empty.
		if(AppPreferences.getInvoiceJson(activity) != null && !AppPreferences.getInvoiceJson(activity).isEmpty()) {
			jsonParser(AppPreferences.getInvoiceJson(activity));
			msg_date.setVisibility(View.VISIBLE);
			msg_top.setVisibility(View.VISIBLE);
		} else {
			msg_date.setVisibility(View.GONE);
			msg_top.setVisibility(View.GONE);
		}
		if (AppUtils.checkInternetConnection(activity)) {
			AppUtils.InvoiceLoad = true;

			// The task's third argument is true only when the cache produced no orders.
			if(orders.size() <= 0) {
				new GetInvoicesListApiAsyncTask(activity,InvoicesFragment.this, true).execute();
			} else {
				new GetInvoicesListApiAsyncTask(activity,InvoicesFragment.this, false).execute();
			}
		} else {
			AppUtils.noInternetDialog(activity);
		}
		// Binds the adapter even when orders is empty, so later in-place refills show up after a
		// notify.
		setadapter();
		
		return RView;
	}

	private void jsonParser(String result) {
		if(result != null){
			// Clearing first means a malformed or non-OK response leaves the list empty rather
			// than holding stale rows.
			orders.clear();
			JSONObject main;
			try {
				String code = "";
				main = new JSONObject(result);
				JSONArray payload;
				// Code is optional; if it is missing, code stays "" and the OK check below fails,
				// so no rows are added.
				try {
					code = main.getString("Code");
				} catch (Exception e) {
				}
				String msg = main.getString("Message");
				msg_top.setText(msg);
				msg_date.setText("Last Updated on " + formattedDate);
				// Message and Status are required; if either is missing, a JSONException jumps to
				// the catch with orders already cleared.
				boolean status = main.getBoolean("Status");
				if (status && code.equalsIgnoreCase("OK")) {
					payload = main.getJSONArray("Payload");
					for (int i = 0; i < payload.length(); i++) {
						// Each payload element is re-parsed from its string form into its own
						// JSONObject.
						String cityString = payload.get(i).toString();
						JSONObject jsonObject = new JSONObject(cityString);
						Order order = new Order();
						order.setOrderId(jsonObject.getString("OrderID"));
						order.setOrderDate(jsonObject.getString("OrderDate"));

						// Only "A" in any case maps to "A"; every other value, for example "B", is
						// stored as "O".
						if (jsonObject.getString("OrderType")
								.equalsIgnoreCase("A")) {
							order.setOrderType("A");
						} else {
							order.setOrderType("O");
						}

						// "Y" or "y" means delivered; any other value means not delivered.
						if (jsonObject.getString("IsDelivered")
								.equalsIgnoreCase("Y")) {
							order.setIsDelivered(true);
						} else {
							order.setIsDelivered(false);
						}

						Invoice invoice = new Invoice();
						invoice.setInvoiceAmount(jsonObject
								.getString("OrderNetAmt"));
						invoice.setInvoiceDate(jsonObject.getString("InvoiceDt"));
						invoice.setInvoiceNumber(jsonObject
								.getString("InvoiceNo"));
						invoice.setPdfLink(jsonObject.getString("pdfInvoice"));

						order.setInvoice(invoice);
						orders.add(order);
					}
					setadapter();
				} else {
					if(code.equals("NoData")) {
					
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setadapter() {
		// The adapter is built once around orders; later calls only rebind it if needed and
		// notify.
		if (billAdapter == null) {
			billAdapter = new InvoiceAdapter(activity,
					orders);
			billsList.setAdapter(billAdapter);
		}
		else {
			// Rebinds when a recreated ListView has no adapter yet, while the existing adapter
			// instance is kept.
			if(billsList.getAdapter()==null)
				billsList.setAdapter(billAdapter);
			
			billAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onInvoicesListFetchedFinished(String msg) {
		AppUtils.InvoiceLoad = false;
		// A non-empty message is shown with a fresh timestamp; null or "" hides both message
		// lines.
		if (msg != null && !msg.equals("")) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			String formattedDate = df.format(c.getTime());
			msg_top.setText(msg);
			msg_date.setText("Last Updated on " + formattedDate);
			msg_date.setVisibility(View.VISIBLE);
			msg_top.setVisibility(View.VISIBLE);			
		} else {
			msg_top.setVisibility(View.GONE);
			msg_date.setVisibility(View.GONE);
		}
		orders.clear();
		orders.addAll(GetInvoicesListApiAsyncTask.orders);
		// The task's static list is emptied after copying, so a later fetch does not add to these
		// rows.
		GetInvoicesListApiAsyncTask.orders.clear();
		
		if (orders.size() > 0){
			setadapter();
			relItem.setVisibility(View.GONE);
			ProgressBar01.setVisibility(View.GONE);
		} else {
			billsList.setVisibility(View.GONE);
			relItem.setVisibility(View.VISIBLE);
			// The progress bar stays visible with the empty panel unless the message is null or
			// contains the no-records text.
			if (msg == null || msg.contains("Sorry, no matching records found to be displayed")) {
				ProgressBar01.setVisibility(View.GONE);
			} else {
				ProgressBar01.setVisibility(View.VISIBLE);
			}
		}

	}
}
