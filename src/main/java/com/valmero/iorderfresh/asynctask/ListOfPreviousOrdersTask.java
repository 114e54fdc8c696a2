/*
 * Loads one past order, identified by date and time slot, and reduces its products to two display
 * strings: one for one-time items and one for auto-ship items. onPreExecute shows a non-cancelable
 * dialog. doInBackground posts the member id, date and slot and returns the reply text.
 * onPostExecute parses the first payload entry, splits products by OrderType and joins each group.
 * Parsed replies go to onTaskFinished; exceptions, null replies and cancellation go to
 * onTaskFailed. A failed request calls cancel, so onCancelled runs instead of onPostExecute.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListOfPreviousOrdersTask extends AsyncTask<Void, Void, String> {

	private final String TAG = "PreviousOrdersTask";
	private Activity activity;
	private ProgressDialog dialog;
	private ListOfPreviousOrdersListener listener;
	/**
	 * Sent to the server as OrderDate and passed back unchanged in onTaskFinished when products
	 * were found.
	 */
	private String orderDate;
	/**
	 * Sent as TimeSlotId together with the date.
	 */
	private int slotId;

	public ListOfPreviousOrdersTask(Activity activity, String orderDate, int slotId, ListOfPreviousOrdersListener listener) {
		this.activity = activity;
		this.orderDate = orderDate;
		this.slotId = slotId;
		this.listener = listener;
	}

	/**
	 * The user cannot dismiss this dialog, so it stays until onPostExecute or onCancelled closes
	 * it.
	 */
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(activity);
		dialog.setMessage("Fetching orders...");
		dialog.setCancelable(false);
		dialog.show();

	};

	@Override
	protected String doInBackground(Void... arg0) {
		return validatehistoryList(activity);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("MultipleOrder", result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		JSONArray productList;
		if (result != null) {
			try {
				JSONObject mainObject = new JSONObject(result);
				boolean status = mainObject.getBoolean("Status");

				if (status) {

					// Payload is an array here, and only its first element is read. An empty array
					// throws and ends in onTaskFailed through the catch.
					JSONArray payload = mainObject.getJSONArray("Payload");
					JSONObject payloadObject = payload.getJSONObject(0);
					productList = payloadObject.getJSONArray("ProductList");
					// An empty ProductList reports false with three empty strings rather than
					// calling onTaskFailed.
					if (productList != null && productList.length() > 0) {
						ArrayList<Product> autoShipList = new ArrayList<>();
						ArrayList<Product> oneTimeList = new ArrayList<>();
						for (int i = 0; i < productList.length(); i++) {
							JSONObject productObject = productList
									.getJSONObject(i);
							String orderType = productObject
									.getString("OrderType");
							// Any OrderType other than "O", including unknown codes, lands in the
							// auto-ship list.
							if (orderType.equals("O")) { // O -> One time
								Product p = new Product();
								// Both branches read the same four keys. A missing key or a
								// non-numeric Quantity or UnitValue throws and ends in
								// onTaskFailed.
								p.setProductNameEnglish(productObject
										.getString("ProductName"));
								p.setSelectedQuantity(productObject
										.getInt("Quantity"));
								p.setProductUnit(productObject
										.getString("UntiName"));
								p.setUnitvalue(productObject
										.getInt("UnitValue"));
								oneTimeList.add(p);
							} else {
								Product p = new Product();
								p.setProductNameEnglish(productObject
										.getString("ProductName"));
								p.setSelectedQuantity(productObject
										.getInt("Quantity"));
								p.setProductUnit(productObject
										.getString("UntiName"));
								p.setUnitvalue(productObject
										.getInt("UnitValue"));
								autoShipList.add(p);
							}
						}

						// Either group may be empty, which yields an empty string for it.
						if (listener != null) {
							listener.onTaskFinished(status, orderDate,
									getAllOneTimeProducts(oneTimeList), getAllAutoProducts(autoShipList));
						}

					} else {
						listener.onTaskFinished(false, "", "", "");
					}
				} else {
					// Status false reports false with empty strings, and the order date is not
					// echoed back.
					listener.onTaskFinished(status, "", "", "");
				}

			} catch (Exception e) {
				// Catches every parse error, for example a missing Payload or ProductList, and
				// reports it as a failure rather than a finished task.
				e.printStackTrace();
				if (listener != null) {
					listener.onTaskFailed();
				}
			}
		} else {
			if (listener != null) {
				listener.onTaskFailed();
			}
		}
	}
	
	/**
	 * Joins auto-ship products as "name total unit", separated by ", ", where total is quantity
	 * times the unit value cast to int. Example: quantity 2, unit value 500 and unit "ml" give
	 * "Milk 1000 ml". A second item appends ", Curd 400 g". An empty list returns "".
	 */
	private String getAllAutoProducts(ArrayList<Product> products) {
		String allAutoProducts = "";
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			if (allAutoProducts.length() > 0) {
				allAutoProducts += ", ";
			}
			allAutoProducts += product.getProductNameEnglish();
			allAutoProducts += " " + product.getSelectedQuantity()
					* (int) product.getUnitvalue() + " "
					+ product.getProductUnit();
		}
		return allAutoProducts;
	}

	/**
	 * Uses the same format and separator as getAllAutoProducts, applied to the one-time list.
	 */
	private String getAllOneTimeProducts(ArrayList<Product> products) {
		String allOneTimeProducts = "";
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			if (allOneTimeProducts.length() > 0)
				allOneTimeProducts += ", ";
			allOneTimeProducts += product.getProductNameEnglish();
			allOneTimeProducts += " " + product.getSelectedQuantity()
					* (int) product.getUnitvalue() + " "
					+ product.getProductUnit();
		}
		return allOneTimeProducts;
	}

	/**
	 * Runs instead of onPostExecute once cancel was called, such as from the request's catch
	 * block. It closes the dialog and reports onTaskFailed.
	 */
	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (listener != null) {
			listener.onTaskFailed();
		}
	}

	/**
	 * Posts MembershipId, OrderDate and TimeSlotId as JSON. It returns null, not an empty string,
	 * when the request throws or the entity has no stream.
	 */
	private String validatehistoryList(Activity activity) {
		String result = null;
		InputStream inputStream = null;

		// 1. create HttpClient
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();

			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/"
					+ "getDateWiseOrdeSummaryV3");

			// 6. set json to StringEntity
			JSONObject jsonObject = new JSONObject();

			jsonObject.accumulate("MembershipId",
					AppPreferences.getAppUserid(activity));
			Log.d(TAG, "Order date :: " + orderDate);
			jsonObject.accumulate("OrderDate", orderDate);
			jsonObject.accumulate("TimeSlotId", slotId);

			String json = jsonObject.toString();
			StringEntity se = new StringEntity(json);

			// 7. Set some headers to inform server about the type of the
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 9. receive response as inputStream
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();

			// 10. convert inputstream to string
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
			// Cancelling here makes the framework deliver the null result to onCancelled rather
			// than onPostExecute.
			cancel(true);
		}

		return result;
	}

	/**
	 * onTaskFinished carries the server status, the requested date and the two joined product
	 * strings. onTaskFailed carries no details.
	 */
	public interface ListOfPreviousOrdersListener {
		public void onTaskFinished(boolean status, String orderDate,
								   String oneTimeItems, String autoItems);
		public void onTaskFailed();
	}
}
