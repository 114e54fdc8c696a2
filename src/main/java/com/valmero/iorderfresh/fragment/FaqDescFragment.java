package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One FAQ section: the "name" argument is the heading, "POS" the section of the FAQ page to show.
 */
public class FaqDescFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.loadUrl("https://www.grocer.example/faq_app.html#section" + getArguments().getString("POS"));
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getArguments().getString("name"));
		}
		return webView;
	}
}
