/*
 * Shows the FAQ page in a WebView built in code, and records a screen view with the app's
 * analytics tracker when the fragment is created. While a page loads, a non-cancelable
 * "Loading..." dialog is shown, and it is dismissed when the page finishes. The class also has
 * click handling that opens a FAQ detail fragment for a chosen topic, and a method that sets the
 * action bar title and back arrow for this screen.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;

public class FaqFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used in onCreate to reach the application object. The fragment lifecycle
	 * runs onAttach first.
	 */
	private Activity activity;

	private RelativeLayout relAbout, relGen, relOrder, relPayment,
			relReferal, relSignup;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ---Analytics  code start---//
		MySingleton application = (MySingleton) activity.getApplication();
		Tracker mTracker;

		mTracker = application.getTracker(MySingleton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Faq Screen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		// ---Analytics  code end---//
	}

	
		
		/**
		 * Page-loading dialog shared by the WebView callbacks; a new one is created on each page
		 * start.
		 */
		private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		// The WebView itself is returned as the fragment's view, so no layout is inflated here.
		WebView mWebview  = new WebView(activity);
		mWebview .getSettings().setLoadsImagesAutomatically(true);
		mWebview .getSettings().setJavaScriptEnabled(true);
		mWebview .getSettings().setAllowContentAccess(true);
		mWebview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new load or redirect can start before the previous page finishes. Any earlier
				// dialog is therefore closed before a new one replaces it in the field.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new ProgressDialog(activity);
    			dialog.setMessage("Loading...");
    			dialog.setCancelable(false);
    			dialog.show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The null check covers a finish callback that arrives when no start callback has
				// created a dialog.
				if(dialog != null){
					dialog.dismiss();
				}
			}

		});
		
		mWebview .loadUrl("https://www.grocer.example/faq_app.html");
		
		return mWebview ;
	}

	/**
	 * Binds the six topic rows by id and routes their clicks to onClick.
	 */
	private void setupView(View view) {
		
		relAbout = (RelativeLayout) view.findViewById(R.id.rel_0);
		relGen = (RelativeLayout) view.findViewById(R.id.rel_1);
		relOrder = (RelativeLayout) view.findViewById(R.id.rel_2);
		relPayment = (RelativeLayout) view.findViewById(R.id.rel_3);
		relReferal = (RelativeLayout) view.findViewById(R.id.rel_4);
		relSignup = (RelativeLayout) view.findViewById(R.id.rel_5);

		// Button Clicks
		relAbout.setOnClickListener(this);
		relGen.setOnClickListener(this);
		relOrder.setOnClickListener(this);
		relPayment.setOnClickListener(this);
		relReferal.setOnClickListener(this);
		relSignup.setOnClickListener(this);
	}

	/**
	 * Shows the "FAQs" title with a back arrow in place of the drawer icon, and a transparent icon
	 * hides the app logo. The title is also stored in the static MainActivity.mTitle.
	 */
	public void restoreActionBar() {

		ActionBar actionBar = activity.getActionBar();

		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Uses the static toggle on NavigationDrawerFragment, so the drawer fragment must have set
		// it up before this runs.
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);

		actionBar.setTitle("FAQs");
		MainActivity.mTitle = "FAQs";
	}

	@Override
	public void onClick(View v) {

		// Each topic row opens FaqDescFragment with its heading under "name" and its index as a
		// string under "POS"; for example, Payment sends "3". The replace goes on the back stack
		// under this fragment's tag, so Back returns here.
		if (v.equals(relAbout)) {
			Bundle b = new Bundle();
			b.putString("name", "About Grocer");
			b.putString("POS", "0");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();
		} else if (v.equals(relGen)) {
			Bundle b = new Bundle();
			b.putString("name", "General");
			b.putString("POS", "1");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();

		} else if (v.equals(relOrder)) {
			Bundle b = new Bundle();
			b.putString("name", "Order and Delivery");
			b.putString("POS", "2");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();

		} else if (v.equals(relPayment)) {
			Bundle b = new Bundle();
			b.putString("name", "Payment");
			b.putString("POS", "3");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();
		} else if (v.equals(relReferal)) {
			Bundle b = new Bundle();
			b.putString("name", "Referral");
			b.putString("POS", "4");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();
		} else if (v.equals(relSignup)) {
			Bundle b = new Bundle();
			b.putString("name", "Signup");
			b.putString("POS", "5");
			FaqDescFragment frag = new FaqDescFragment();
			frag.setArguments(b);
			activity.getFragmentManager().beginTransaction()
					.replace(R.id.container, frag, "FragDesc")
					.addToBackStack(getTag()).commit();
		}

	}
}
