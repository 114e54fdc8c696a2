/*
 * Shows a static screen by inflating the fragment_cancelled layout and returning it, with no data
 * loading or listeners.
 */
package com.valmero.iorderfresh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.iorderfresh.R;

public class ShareAndEarnFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View RView = inflater.inflate(R.layout.fragment_cancelled,
                container, false);

        return RView;
    }
}
