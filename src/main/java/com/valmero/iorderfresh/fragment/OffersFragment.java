/*
 * Shows promotional offers fetched from the server. onAttach keeps the host activity, onCreate
 * uses it to send an app-view hit through the application's analytics tracker, and onCreateView
 * either starts PromotionOfferAsyncTask with this fragment as its listener or, offline, shows the
 * no-record text and a dialog. The task result arrives in onPromotionOfferTaskFinished, which
 * fills the list or shows the no-record text.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.PromotionOffersAdapter;
import com.valmero.iorderfresh.asynctask.PromotionOfferAsyncTask;
import com.valmero.iorderfresh.dao.Offers;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;

public class OffersFragment extends BaseFragment implements
        PromotionOfferAsyncTask.PromotionOfferTaskFinishedListener {
    /**
     * Stored in onAttach so onCreate can reach the application tracker before any view exists.
     */
    private Activity activity;
    private ListView listView;
    private PromotionOffersAdapter adapter;
    private TextView noRecordText;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application must be a MySingleton for this cast; the app tracker is named for this
        // screen before the hit is sent.
        final Tracker t = ((MySingleton) activity.getApplication())
                .getTracker(MySingleton.TrackerName.APP_TRACKER);
        t.setScreenName("Promotion / offers");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.offers_layout, container,
                false);

        // setting layout
        listView = (ListView) view
                .findViewById(R.id.payment_summary_list);
        noRecordText = (TextView) view.findViewById(R.id.no_record_summary);

        if (Methods.checkInternetConnection(activity)) {
            // This fragment is the listener, so the result comes back through
            // onPromotionOfferTaskFinished.
            new PromotionOfferAsyncTask(activity, this).execute();
        } else {
            noRecordText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            Methods.openUtilityDialog(activity, "No internet connection");
        }
        return view;
    }

    private void setAdapter(final ArrayList<Offers> list) {
        // A new adapter is built for each result, replacing any earlier one.
        adapter = new PromotionOffersAdapter(activity, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPromotionOfferTaskFinished(final ArrayList<Offers> offerList,
                                             final String stripMessage) {
        try {

            Log.e("OfferCount", (offerList != null ? offerList.size() : 0) + "");
            // A null list and an empty list both end in the no-record text being shown.
            if (offerList != null && offerList.size() > 0) {

                setAdapter(offerList);
                listView.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noRecordText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
        }
    }
}
