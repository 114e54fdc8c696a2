/*
 * Shows a list of payments fetched by GetPaymentHistoryListApiAsyncTask. onCreateView binds the
 * list and the empty-state layout and attaches an adapter over orders. onActivityCreated starts
 * the fetch when online. When the task finishes, the callback copies the task's static payments
 * list into orders, empties the static list, and switches between the list and the empty layout.
 * Because the adapter holds the same orders object, notifyDataSetChanged is enough to show new
 * rows.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.PaymentHistoryAdapter;
import com.valmero.iorderfresh.asynctask.GetPaymentHistoryListApiAsyncTask;
import com.valmero.iorderfresh.dao.Payment;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;

public class PaymentHistoryFragment extends Fragment implements GetPaymentHistoryListApiAsyncTask.GetPaymentHistoryListFinishedListener{

	private Activity activity;
	private RelativeLayout relItem;
	/**
	 * Shared with billAdapter and only changed in place, never reassigned after onCreate.
	 */
	private ArrayList<Payment> orders;
	private PaymentHistoryAdapter billAdapter;
	private ListView billsList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orders = new ArrayList<Payment>();
	}

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

 View RView = inflater.inflate(R.layout.payment, container, false);
 billsList = (ListView) RView.findViewById(R.id.orderList);
 relItem = (RelativeLayout) RView.findViewById(R.id.relItem);
 setadapter();
 return RView;
  }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (AppUtils.checkInternetConnection(activity)) {
			// true is passed only while no orders are held yet.
			if (orders.size() <= 0)
				new GetPaymentHistoryListApiAsyncTask(activity, this, true).execute();
			else
				new GetPaymentHistoryListApiAsyncTask(activity, this, false).execute();

		} else {
			AppUtils.noInternetDialog(activity);

		}
	}

	/**
	 * Reuses the existing adapter; it is re-attached if the ListView has none, then refreshed.
	 */
	private void setadapter() {
		if (billAdapter == null) {
			billAdapter = new PaymentHistoryAdapter(activity, orders);
			billsList.setAdapter(billAdapter);
		} else {
			if (billsList.getAdapter() == null)
				billsList.setAdapter(billAdapter);

			billAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onPaymentHistoryListFetchedFinished() {
		orders.clear();
		// The static list is emptied after the copy, and orders keeps its own entries.
		orders.addAll(GetPaymentHistoryListApiAsyncTask.payments);
		GetPaymentHistoryListApiAsyncTask.payments.clear();
		// An empty result hides the list and shows relItem instead.
		if (orders.size() > 0) {
		setadapter();
		relItem.setVisibility(View.GONE);
		}
		else {
		billsList.setVisibility(View.GONE);
		relItem.setVisibility(View.VISIBLE);
		billAdapter.notifyDataSetChanged();
		}
	}
}
