/*
 * Shows basket names and lets the user reactivate a basket. Tapping a row opens a dialog whose
 * Reactivate button posts a form-encoded UPDATE, carrying the basket id, the stored user id and
 * IsActive=Y, to the AutoShipBasket service through GetDataUsingWService. When the reply reports
 * success, the basket is re-added to MyAutoShipBasketActivity.autoShipItemList with its flag set
 * to Y, and a "loaded" broadcast is sent. The reply's message is shown as a toast whether or not
 * the update succeeded.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.MyAutoShipBasketActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InActiveAdapter extends ArrayAdapter<AutoShipItem>{

	public static class ViewHolder {

		TextView name;

	}
	/**
	 * getView reads rows from this copy, made at construction, rather than from the list the
	 * superclass holds.
	 */
	private List<AutoShipItem> items=new ArrayList<>();
	private Context context;

	public InActiveAdapter(Context context, int resource,
						   List<AutoShipItem> objects) {
		super(context, resource, objects);
		this.context = context;
		this.items.addAll(objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AutoShipItem rowItem = items.get(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_inactive_singleitem,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.name.setText(rowItem.getBasketName());

		// The listener is replaced on every bind, so a recycled row always acts on the basket it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder adb=new AlertDialog.Builder(context);
				adb.setMessage("What Do you want to do?");
				// Reactivation is the dialog's only button, placed in the negative slot;
				// dismissing the dialog sends nothing.
				adb.setNegativeButton("Reactivate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Builds the form body, for example Action=UPDATE&BasketID=12&Mid=
						// followed by the stored user id and &IsActive=Y.
						StringBuilder builder=new StringBuilder();
						builder.append("Action=").append("UPDATE");
						builder.append("&BasketID=").append(rowItem.getBasketId());
						builder.append("&Mid=").append(AppPreferences.getAppUserid(context));
						builder.append("&IsActive=").append("Y");
						String content=builder.toString();
						Log.w("content",content);

						GetWebServiceData getWebServiceData=new GetWebServiceData(){
							@Override
							public void getWebServiceResponse(String response, int serivceCounter) {
								try{
									JSONObject jsonObject=new JSONObject(response);
									JSONArray jsonArray=jsonObject.getJSONArray("Updatestatus");
									// Each entry in Updatestatus is handled on its own: a true
									// Result updates the basket and broadcasts, and every entry's
									// Msg is shown as a toast.
									for(int i=0;i<jsonArray.length();i++){
										JSONObject obj=jsonArray.getJSONObject(i);
										boolean result=obj.getBoolean("Result");
										if(result){
											// Removing and then adding puts the updated basket at
											// the end of the shared static list; remove relies on
											// AutoShipItem equality to find the entry.
											MyAutoShipBasketActivity.autoShipItemList.remove(rowItem);
											rowItem.setIsActive("Y");
											MyAutoShipBasketActivity.autoShipItemList.add(rowItem);
											Intent intent=new Intent("loaded");
											context.sendBroadcast(intent);
										}
										Toast.makeText(context,obj.getString("Msg"),Toast.LENGTH_LONG).show();
									}
								}
								catch (Exception e){
									// A malformed reply or a missing key is logged and reported
									// with a generic toast instead of escaping the callback.
									Log.e("InActiveAdapter","Reactivate response error",e);
									Toast.makeText(context,"Unable to update basket. Please try again.",Toast.LENGTH_LONG).show();
								}
							}
						};
						// The cast requires the adapter to be built with an Activity context; any
						// other context makes the tap throw ClassCastException.
						GetDataUsingWService getDataUsingWService=
								new GetDataUsingWService((Activity) context,
										"https://cp.grocer.example/IofApi.aspx?AutoShipBasket",
										0,content,true,"Updating Basket ...",getWebServiceData);
						getDataUsingWService.execute();

					}
				});
				adb.show();
			}
		});

		return convertView;
	}
}
