/*
 * Lists auto-ship baskets by name and turns row taps into basket actions against a remote
 * AutoShipBasket service. A row named "Add New" (any case) opens a dialog for a new basket name.
 * Any other row offers editing, which records the basket id in MySingleton and opens the edit
 * screen, or deactivation. Insert and deactivate requests are sent as form-style parameter strings
 * through GetDataUsingWService. On a true Result, the change is written into
 * MyAutoShipBasketActivity.autoShipItemList and a "loaded" broadcast is sent; this adapter's own
 * copy of the rows is not updated. The context must be an Activity, since it is cast to one for
 * each request.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.MyAutoShipBasketActivity;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveAdapter extends ArrayAdapter<AutoShipItem> {

	private Context context;
	/**
	 * Private copy of the rows taken at construction; getView reads from it, while the row count
	 * comes from the list handed to the superclass, so the two must hold the same number of rows.
	 */
	private List<AutoShipItem> items = new ArrayList<AutoShipItem>();

	public ActiveAdapter(Context context, int resource, List<AutoShipItem> items) {
		super(context, resource, items);
		this.context = context;
		this.items.addAll(items);
	}

	public static class ViewHolder {
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AutoShipItem rowItem = items.get(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_active_singleitem,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.name.setText(rowItem.getBasketName());
		// The listener is set on every bind because rowItem differs per position even when the row
		// view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rowItem.getBasketName().equalsIgnoreCase("Add New")) {
					addAutoship();
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setMessage("What Do you want to do?");
					adb.setPositiveButton("Edit Basket",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									// The basket id is handed over in a shared static field rather
									// than in the launch extras; the only extra passed is
									// "from;auto".
									MySingleton.selected_autoship = rowItem.getBasketId();
									Methods.sendToThisActivity(context, MyAutoShipBasketEditActivity.class,new String[]{"from;auto"});
									dialogInterface.dismiss();
								}

							});
					adb.setNegativeButton("Deactivate",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									// For basket 12 and user 7 this builds
									// Action=UPDATE&BasketID=12&Mid=7&IsActive=N, with both ids
									// appended unencoded.
									StringBuilder sb = new StringBuilder();
									sb.append(
											"Action=").append(
											"UPDATE");
									sb.append(
											"&BasketID=").append(
											rowItem.getBasketId());
									sb.append(
											"&Mid=").append(
											AppPreferences
													.getAppUserid(context));
									sb.append(
											"&IsActive=").append(
											"N");
									String content = sb.toString();
									Log.w("content", content);
									GetWebServiceData getWebServiceData = new GetWebServiceData() {

										@Override
										public void getWebServiceResponse(
												String responseData, int serviceCounter) {
											JSONArray jArray;
											try {
												// The response must be a JSON object whose
												// "Updatestatus" array holds objects with Result and
												// Msg; a missing key or bad JSON ends in the catch
												// and a generic toast.
												jArray = new JSONObject(responseData).getJSONArray("Updatestatus");
												for (int i = 0; i < jArray.length(); i++) {
													JSONObject obj = jArray
															.getJSONObject(i);
													boolean result = obj.getBoolean("Result");
													if (result){
														// The item is removed and re-added after being
														// marked inactive, so it ends up last in the shared
														// list; the "loaded" broadcast then tells listeners
														// to redraw from that list.
														MyAutoShipBasketActivity.autoShipItemList.remove(rowItem);
														rowItem.setIsActive("N");
														MyAutoShipBasketActivity.autoShipItemList.add(rowItem);
														Intent intent = new Intent(
																"loaded");
														context.sendBroadcast(intent);
													}
													// The server message is toasted for every status
													// entry, whether or not Result was true.
													Toast.makeText(context, obj.getString("Msg"), Toast.LENGTH_LONG).show();
												}
											} catch (Exception e) {
												Log.e("ActiveAdapter", "Deactivate basket failed", e);
												Toast.makeText(context, "Unable to update basket", Toast.LENGTH_LONG).show();
											}
										}
									};
									// This request passes service counter 0, while the add request
									// passes 1.
									GetDataUsingWService getDataUsingWService = new GetDataUsingWService(
											(Activity) context,
											"https://cp.shop.example/IofApi.aspx?AutoShipBasket", 0,
											content, true, "Updating Basket ...",
											getWebServiceData);
									getDataUsingWService.execute();								
									}

						});
						adb.show();
					}
			}
		});
		return convertView;
	}

	private void addAutoship() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		LayoutInflater myInflater = LayoutInflater.from(context);
		View view = myInflater.inflate(R.layout.layout_add_autoship, null);

		final EditText edt_autoshipname = (EditText) view
				.findViewById(R.id.edt_autoshipname);
		Button btn_done = (Button) view.findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only a name that is non-empty after trimming is sent; the dialog closes in both
				// cases, so an empty entry just shows a hint toast.
				if (!edt_autoshipname.getText().toString().trim()
						.equalsIgnoreCase("")) {
					addAutoShip(edt_autoshipname.getText().toString().trim());
				} else {
					Toast.makeText(context, "Please Enter AutoShip Name",
							Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void addAutoShip(final String basketName) {
		StringBuilder sb = new StringBuilder();
		sb.append("Action=").append("Insert");
		// The name is URI-encoded, so "Weekly Veg" goes out as Weekly%20Veg.
		sb.append("&BasketName=").append(Uri.encode(basketName));
		sb.append("&Mid=").append(AppPreferences.getAppUserid(context));
		String content = sb.toString();
		Log.w("content", content);
		GetWebServiceData getWebServiceData = new GetWebServiceData() {

			@Override
			public void getWebServiceResponse(String responseData,
					int serviceCounter) {
				JSONArray jArray;
				try {
					// The JSON shape is the same as in the update call but under "AddStatus"; the
					// new numeric BasketID is turned into a string id and the entry is stored as
					// active ("Y").
					jArray = new JSONObject(responseData)
							.getJSONArray("AddStatus");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						boolean result = obj.getBoolean("Result");
						if (result) {
							MyAutoShipBasketActivity.autoShipItemList
									.add(new AutoShipItem(obj.getInt("BasketID")
											+ "", basketName, "Y"));
							Intent intent = new Intent("loaded");
							context.sendBroadcast(intent);
						}
						Toast.makeText(context, obj.getString("Msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e("ActiveAdapter", "Add basket failed", e);
					Toast.makeText(context, "Unable to add basket",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		GetDataUsingWService getDataUsingWService = new GetDataUsingWService(
				(Activity) context, "https://cp.shop.example/IofApi.aspx?AutoShipBasket", 1, content, true,
				"Adding Basket ...", getWebServiceData);
		getDataUsingWService.execute();
	}

}
