/*
 * A three-tab payment screen where each tab layout maps to index 0, 1 or 2. setview turns that
 * index into one checked label, one visible indicator view and one child fragment in R.id.screen.
 * The first tab comes from the shared static AppUtils.Payment, read when the view is built. If
 * AppUtils.BANNER_NAV is set, that index is still used this time, and then both statics are reset
 * so later builds start on tab 0. setview and onitemSelected use the Activity saved in onAttach,
 * which the lifecycle runs before onCreateView.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppUtils;

public class PaymentScreen extends Fragment implements View.OnClickListener {

	private RelativeLayout relProfile, relAdd, relShare;
	private CheckedTextView chk1, chk2, chk3;
	private View view1, view2, view3;
	/**
	 * Host activity saved in onAttach and passed to setview so new tab fragments can be
	 * instantiated with it.
	 */
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.payment_screen, container, false);
		relAdd = (RelativeLayout) view.findViewById(R.id.tab2);
		relShare = (RelativeLayout) view.findViewById(R.id.tab3);
		relProfile = (RelativeLayout) view.findViewById(R.id.tab1);
		chk1 = (CheckedTextView) view.findViewById(R.id.txt1);
		chk2 = (CheckedTextView) view.findViewById(R.id.txt2);
		chk3 = (CheckedTextView) view.findViewById(R.id.txt3);

		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		view3 = view.findViewById(R.id.view3);

		relAdd.setOnClickListener(this);
		relProfile.setOnClickListener(this);
		relShare.setOnClickListener(this);

		// Shows the stored tab first; the reset below only affects later builds. For example,
		// Payment = 2 with BANNER_NAV true shows the summary tab now, then leaves Payment at 0 and
		// BANNER_NAV false.
		setview(activity, AppUtils.Payment);
		if (AppUtils.BANNER_NAV) {
			AppUtils.Payment = 0;
			AppUtils.BANNER_NAV = false;
		}
		return view;

	}

	@Override
	public void onClick(View v) {
		// Compares against the three tab layouts; a click from any other view is ignored.
		if (v.equals(relProfile)) {
			setview(activity, 0);
		} else if (v.equals(relAdd)) {
			setview(activity, 1);
		} else if (v.equals(relShare)) {
			setview(activity, 2);
		}
	}

	/**
	 * Index 0 is payment, 1 credit and 2 summary; any other value leaves checks, indicators and
	 * child fragments untouched. The tag strings passed on must match the ones detached in
	 * onitemSelected.
	 */
	private void setview(Activity activity, int pos) {
		if (pos == 0) {
			chk1.setChecked(true);
			chk2.setChecked(false);
			chk3.setChecked(false);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);

			onitemSelected(activity, pos, "payment", PaymentFragment.class);
		} else if (pos == 1) {
			chk1.setChecked(false);
			chk2.setChecked(true);
			chk3.setChecked(false);

			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);

			onitemSelected(activity, pos, "credit", CreditFragment.class);
		} else if (pos == 2) {
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(true);

			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.VISIBLE);

			onitemSelected(activity, pos, "summary", SummaryFragment.class);
		}

	}

	/**
	 * Detaches all three tagged fragments, then attaches or adds the requested one, so at most one
	 * is attached. Tags are looked up in this screen's child fragment manager. A new tab fragment
	 * therefore needs its detach here.
	 */
	private <T> void onitemSelected(Activity activity, int pos, String tag,
			Class<T> fragmentClass) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment paymentFragment = fragmentManager.findFragmentByTag("payment");
		if (paymentFragment != null) {
			ft.detach(paymentFragment);
		}
		Fragment creditFragment = fragmentManager.findFragmentByTag("credit");
		if (creditFragment != null) {
			ft.detach(creditFragment);
		}
		Fragment summaryFragment = fragmentManager.findFragmentByTag("summary");
		if (summaryFragment != null) {
			ft.detach(summaryFragment);
		}
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(R.id.screen, fragment, tag);
		} else {
			ft.attach(fragment);
		}
		// Allowing state loss lets the switch commit even after the host's state was saved, at the
		// cost of the change possibly not surviving a restore.
		ft.commitAllowingStateLoss();
	}

}
