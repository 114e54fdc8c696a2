/*
 * Shows the active auto-ship items in a grid and refreshes it whenever a "loaded" broadcast
 * arrives, reading the list held statically by MyAutoShipBasketActivity instead of loading data
 * itself. The receiver is registered when the view is built and unregistered in onDestroyView, so
 * broadcasts are handled only while the grid exists.
 */
package com.valmero.iorderfresh.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.iorderfresh.MyAutoShipBasketActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.ActiveAdapter;
import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment extends Fragment {
	MyGridView grid;

	List<AutoShipItem> autoShipItems = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_active, container,false);

		initializeView(view);

		return view;
	}

	private void initializeView(View view) {
		grid = (MyGridView) view.findViewById(R.id.grid);
		grid.setTextFilterEnabled(true);

		IntentFilter intentFilter = new IntentFilter("loaded");
		getActivity().registerReceiver(broadcastReceiver,intentFilter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing first keeps repeated broadcasts from piling up duplicate entries; only
			// items whose isActive is "Y", in any letter case, are kept.
			autoShipItems.clear();

			for (int i = 0; i < MyAutoShipBasketActivity.autoShipItemList.size(); i++) {
				if(MyAutoShipBasketActivity.autoShipItemList.get(i).getIsActive().equalsIgnoreCase("Y")){
					autoShipItems.add(MyAutoShipBasketActivity.autoShipItemList.get(i));
				}
			}

			// A placeholder "Add New" item is always appended last, so the grid has at least one
			// cell even when no item is active.
			autoShipItems.add(new AutoShipItem(null,"Add New",null));

			grid.setAdapter(new ActiveAdapter(getActivity(), R.layout.layout_active_singleitem, autoShipItems));
		}
	};
}
