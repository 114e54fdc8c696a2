/*
 * Shows the automatic-order items marked inactive in a grid. On each "loaded" broadcast it copies
 * every item from MyAutoShipBasketActivity.autoShipItemList whose isActive flag equals "N",
 * ignoring case, and sets a fresh InActiveAdapter on the grid. The receiver is registered when the
 * view is built and unregistered when the view is destroyed.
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
import com.valmero.iorderfresh.adapter.InActiveAdapter;
import com.valmero.iorderfresh.dao.AutoShipItem;
import com.valmero.iorderfresh.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class InactiveFragment extends Fragment {

	MyGridView grid;
	/**
	 * Filtered subset handed to the adapter; it is cleared and refilled on each broadcast.
	 */
	List<AutoShipItem> autoShipItems = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.fragment_inactive, container,
				false);
		initializeView(RView);
		return RView;
	}

  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {

          // Clearing first keeps items from earlier broadcasts from repeating. For example, three
          // items flagged "Y", "n" and "N" leave two in the grid.
          autoShipItems.clear();
          for (int i = 0; i < MyAutoShipBasketActivity.autoShipItemList.size(); i++)
          {
              if(MyAutoShipBasketActivity.autoShipItemList.get(i).getIsActive().equalsIgnoreCase("N")){
                  autoShipItems.add(MyAutoShipBasketActivity.autoShipItemList.get(i));
              }
          }
          grid.setAdapter(new InActiveAdapter(getActivity(), R.layout.layout_active_singleitem, autoShipItems));
      }
  };
	private void initializeView(View view) {
		grid = (MyGridView) view.findViewById(R.id.grid);
		grid.setTextFilterEnabled(true);
        IntentFilter intentFilter = new IntentFilter("loaded");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the base teardown, pairing with the registration in initializeView.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}
}
