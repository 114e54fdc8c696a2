/*
 * Shows the signed-in user's cancelled orders in a list. onCreateView inflates the layout and
 * starts a GetDataUsingWService request, passing this fragment, which implements the
 * GetWebServiceData callback getWebServiceResponse. That callback parses the reply's
 * "CancelledOrders" array into CancelledOrder objects in a field list, then binds a new
 * CancelledAdapter to the list view.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.CancelledAdapter;
import com.valmero.iorderfresh.dao.CancelledOrder;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelFragment extends Fragment implements GetWebServiceData{

	ListView list_cancelled;

	/**
	 * Kept across responses and cleared before each parse, so a repeated response replaces the
	 * rows instead of appending to them.
	 */
	ArrayList<CancelledOrder> cancelOrderFragmentList = new ArrayList<CancelledOrder>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_cancelled, container,
				false);

		list_cancelled= (ListView) rootView.findViewById(R.id.list_cancelled);
		// The request starts only after list_cancelled is assigned, because the response handler
		// sets that view's adapter.
		readDataFromServer();
		return rootView;

	}
	private void readDataFromServer() {
		
		// The request body is a single key=value pair carrying the user id stored in app
		// preferences.
		String content="Mid="+AppPreferences.getAppUserid(getActivity());
		Log.w("content",content);
		
		String url = "https://cp.ordering-service.example/ServiceApi.aspx?ApiCancelledOrders";
		GetDataUsingWService async = new GetDataUsingWService(getActivity(),
				url, 0, content, true, "Loading ...", this);
		async.execute();
		
	}
	@Override
	public void getWebServiceResponse(String response, int serviceCounter) {
		try {
			Log.w("responseData",response);
			JSONObject jsonobject = new JSONObject(response);
			JSONArray jsonarray = jsonobject.getJSONArray("CancelledOrders");
			cancelOrderFragmentList.clear();

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jobj = jsonarray.getJSONObject(i);

			    	// getString throws if any key is missing, which jumps to the catch before
			    	// setAdapter, so the list keeps its previous adapter.
			    	String Days=jobj.getString("Days");
			    	String Date=jobj.getString("Date");
			    	String MembershipID=jobj.getString("MembershipID");
			    	String Status=jobj.getString("Status");
			    	String OrderType=jobj.getString("OrderType");
			    	String SlotID=jobj.getString("SlotID");
			    	String DeliveryTime=jobj.getString("DeliveryTime");
			    	String SlotName=jobj.getString("SlotName");
			    	String ProductIDs=jobj.getString("ProductIDs");
			    	String ProductNames=jobj.getString("ProductNames");
			    	String OrderID=jobj.getString("OrderID");
			    	String OrderNetAmt=jobj.getString("OrderNetAmt");
			    	// The constructor takes OrderID and OrderNetAmt third and fourth, not in the
			    	// order the fields are read.
			    	cancelOrderFragmentList.add(new CancelledOrder(Days,Date,OrderID, OrderNetAmt,MembershipID,Status,OrderType,SlotID,DeliveryTime,SlotName,ProductIDs,ProductNames));
			    	
				}
			// A new adapter is built over the shared list on every response.
			CancelledAdapter cancelAdapter=new CancelledAdapter(getActivity(),cancelOrderFragmentList);
			list_cancelled.setAdapter(cancelAdapter);
		} catch (Exception e) {
		}
	}

}
