/*
 * Fragment that only inflates the fragment_delivered layout and returns it, with no data loading
 * or listeners of its own.
 */
package com.valmero.iorderfresh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.iorderfresh.R;

public class DeliveredFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.fragment_delivered, container,
				false);

		return RView;
	}
}
