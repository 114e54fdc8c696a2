/*
 * Shows a two-tab header and swaps the child fragment under it: the first tab holds the profile
 * form and the second holds the address form. Both tab clicks and creation go through setview,
 * which checks one tab, shows its underline view and passes the tag and class to onitemSelected
 * for the fragment transaction. The selected position is kept in the static AppUtils.profile, so a
 * recreated fragment reopens the last tab. The activity stored in onAttach serves every
 * fragment-manager and preference lookup.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

public class UpdateFragment extends Fragment implements
		View.OnClickListener {

	private RelativeLayout relAdd, relProfile;

	private Activity activity;
	public CheckedTextView chk1, chk2;
	View view1, view2;

	public UpdateFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RView = inflater.inflate(R.layout.update_fragment, container,
				false);
		this.relAdd = (RelativeLayout) RView.findViewById(R.id.tab2);
		this.relProfile = (RelativeLayout) RView.findViewById(R.id.tab1);

		this.chk1 = (CheckedTextView) RView.findViewById(R.id.txt1);
		this.chk2 = (CheckedTextView) RView.findViewById(R.id.txt2);
		this.view1 = RView.findViewById(R.id.view1);
		this.view2 = RView.findViewById(R.id.view2);

		this.relAdd.setOnClickListener(this);
		this.relProfile.setOnClickListener(this);

		// Without arguments the last stored tab is restored. With any argument bundle, pos 2 is
		// stored in AppUtils.profile but matches neither branch of setview, so no tab is checked
		// and no child is shown.
		if (getArguments() == null)
			setview(activity, AppUtils.profile);
		else
			setview(activity, 2);

		// This runs after setview, so the current creation still shows the stored tab and only the
		// next creation starts on the profile tab.
		if (AppUtils.BANNER_NAV) {
			AppUtils.profile = 0;
			AppUtils.BANNER_NAV = false;
		}

		return RView;
	}

	/**
	 * Sets the title both on the action bar and in MainActivity.mTitle, and re-enables the drawer
	 * indicator through the static toggle in NavigationDrawerFragment.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("My Profile");
		MainActivity.mTitle = "My Profile";
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.relProfile)) {

			setview(activity, 0);

		} else if (v.equals(this.relAdd)) {
			setview(activity, 1);

		}

	}

	private void setview(Activity activity, int pos) {
		AppUtils.profile = pos;
		if (pos == 0) {
			chk1.setChecked(true);
			chk2.setChecked(false);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			onitemSelected(activity, pos, "update_profile", UpdateProfileFragment.class);
		} else if (pos == 1){
			chk1.setChecked(false);
			chk2.setChecked(true);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			onitemSelected(activity, pos, "update_address", UpdateAddressFragment.class);
		}

	}

	/**
	 * Detaches all three known tagged children, including any "share" fragment, before showing the
	 * requested one, so only the chosen child stays attached in the container. class1 is used only
	 * for its name, to instantiate the child the first time; later calls find it by tag and
	 * reattach it, which keeps its state.
	 */
	private <T> void onitemSelected(Activity activity, int pos, String tag,
			Class<T> class1) {
		FragmentTransaction ft;
		FragmentManager fragmentManager = activity.getFragmentManager();

		ft = fragmentManager.beginTransaction();

		Fragment myFragment0 = fragmentManager
				.findFragmentByTag("update_profile");
		Fragment myFragment1 = fragmentManager
				.findFragmentByTag("update_address");
		Fragment myFragment2 = fragmentManager.findFragmentByTag("share");

		if (myFragment0 != null)
			ft.detach(myFragment0);
		if (myFragment1 != null)
			ft.detach(myFragment1);

		if (myFragment2 != null)
			ft.detach(myFragment2);
		Fragment myFragment = activity.getFragmentManager().findFragmentByTag(
				tag);

		// A logged-out user with an inactive account is only given the child tagged "update_profile". Any
		// other tag shows the activation dialog, and the commit applies just the detaches.
		if (AppPreferences.isUserLoggedOut(activity)
				&& !AppPreferences.getActive(activity)) {
			if (tag.equals("update_profile")) {

				if (myFragment == null) {

					myFragment = Fragment.instantiate(activity,
							class1.getName());

					ft.add(R.id.container_internal, myFragment, tag);
				} else {

					ft.attach(myFragment);
				}
			} else {
				AppUtils.openUtilityDialog(activity,
						"Please activate your account");
			}
		} else {

			if (myFragment == null) {

				myFragment = Fragment.instantiate(activity, class1.getName());

				ft.add(R.id.container_internal, myFragment, tag);
			} else {

				ft.attach(myFragment);
			}
		}

		// commitAllowingStateLoss lets the transaction run even after the activity has saved its
		// state; in that case the change is not restored if the activity is recreated.
		ft.commitAllowingStateLoss();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.profile = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the active Facebook session so that its login flow can complete.
		Session.getActiveSession().onActivityResult(activity, requestCode,
				resultCode, data);

	}
}
