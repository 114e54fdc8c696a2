/*
 * Inflates the fragment_upcoming layout as the view of a BaseFragment subclass, with no other
 * setup or state.
 */
package com.valmero.iorderfresh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.iorderfresh.R;

public class UpComingFragment extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView =inflater.inflate(R.layout.fragment_upcoming, container,
				false);
		return RView;
	}

}
