package com.valmero.iorderfresh.fragment;

import android.app.Fragment;

/**
 * Base of the app's plain fragments: swaps a child screen into a container of the host.
 */
public class BaseFragment extends Fragment {

	public void setFragment(Fragment fragment, int containerId) {
		getActivity().getFragmentManager().beginTransaction().replace(containerId, fragment)
				.addToBackStack(null).commit();
	}
}
