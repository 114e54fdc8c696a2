/*
 * Builds an About Us screen whose five rows rate the app, share a referral code, or open further
 * screens, all handled by one click method that compares the clicked view with the stored row
 * references. The activity saved in onAttach supplies preferences, the package name and the action
 * bar, so the fragment must be attached before setupView or onClick runs. restoreActionBar sets
 * the shared title in MainActivity and the drawer toggle alongside the action bar itself.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.util.AppPreferences;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener{
	
	private Activity activity;
	private Switch switches;
	private RelativeLayout relRate,relShare,relPrivacy,relTerms,relFaq;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.aaboutus, container,false);
		setupView(view);
		return view;
	}
	
	private void setupView(View view) {
		relRate = (RelativeLayout)view.findViewById(R.id.rel_Rate);
		relShare = (RelativeLayout)view.findViewById(R.id.rel_Share);
		relPrivacy = (RelativeLayout)view.findViewById(R.id.rel_Privacy);
		relTerms = (RelativeLayout)view.findViewById(R.id.rel_Terms);
		relFaq = (RelativeLayout)view.findViewById(R.id.rel_Faq);
		
		relRate.setOnClickListener(this);
		relShare.setOnClickListener(this);
		relPrivacy.setOnClickListener(this);
		relTerms.setOnClickListener(this);
		relFaq.setOnClickListener(this);
		
		// The share row is hidden for logged-out users; GONE also removes the row's space from the
		// layout.
		if(AppPreferences.isUserLoggedOut(activity)){
			relShare.setVisibility(View.GONE);
		}
		
	}

	public void restoreActionBar() {
		final ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("About Us");
        MainActivity.mTitle = "About Us";
	}

	@Override
	public void onClick(View v) {
		
		if(v.equals(relRate)){
			// A market: URI opens the store app; if no activity can handle it, the
			// ActivityNotFoundException branch opens the same listing as a web URL instead.
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		}else if(v.equals(relShare)){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			 sharingIntent.setType("text/plain");
			 // When the stored friend reward amount is empty the text uses "100.0", so an empty
			 // preference gives "Here's a Rs. 100.0 gift..."; the user's referral code from
			 // preferences is placed in the message.
			 sharingIntent.putExtra(Intent.EXTRA_TEXT, "Here's a Rs. "
			    +(AppPreferences.getFriendRewardamnt(activity).equals("")?"100.0":AppPreferences.getFriendRewardamnt(activity))
			    +" gift for FRESH Fruits,Veggies & Groceries from iOrderFresh. Use my code "
			    +AppPreferences.getrefferal(activity)+" and register http://onelink.example/app");
				 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ""+AppPreferences.getfName(activity)+" sent you a Rs. "
				     +(AppPreferences.getFriendRewardamnt(activity).equals("")?"100.0":AppPreferences.getFriendRewardamnt(activity))
				     +" gift for Fresh Fruits & Vegetables");

				 // createChooser makes the system show an app picker each time instead of using a
				 // remembered default.
				 startActivity(Intent.createChooser(sharingIntent, "Share your Referral code"));
		}else if(v.equals(relPrivacy)){
			// Each of the remaining rows replaces the contents of R.id.container with a new
			// fragment through setFragment.
			setFragment(new AboutUsFragment(), R.id.container);
		}else if(v.equals(relTerms)){
			setFragment(new TermsFragment(), R.id.container);
		}else if(v.equals(relFaq)){
			setFragment(new FaqFragment(), R.id.container);
		}
		
	}
}
