/*
 * Shows the payment summary list. onCreate reports a screen view to the analytics tracker, and
 * onCreateView starts PaymentSummaryAsyncTask when a connection is available, registering this
 * fragment as its finished listener. The callback shows the list when it has rows and the
 * no-record text otherwise; offline, the no-record text and a dialog are shown at once.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.PaymentSummaryAdapter;
import com.valmero.iorderfresh.asynctask.PaymentSummaryAsyncTask;
import com.valmero.iorderfresh.dao.PaymentSummary;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;

/**
 * Fragment to show the payment summary.
 */
public class SummaryFragment extends BaseFragment implements PaymentSummaryAsyncTask.PaymentSummaryTaskFinishedListener {

    private Activity activity;

    private ListView listView;

    private PaymentSummaryAdapter adapter;

    private TextView noRecordText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySingleton application = (MySingleton) activity.getApplication();
        // The app-level tracker comes from the MySingleton application, so the host activity's
        // application must be that class.
        Tracker t = application.getTracker(MySingleton.TrackerName.APP_TRACKER);
        t.setScreenName("Payment / PaymentSummary");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.summary_layout, container, false);
        listView = (ListView) view.findViewById(R.id.payment_summary_list);
        noRecordText = (TextView) view.findViewById(R.id.no_record_summary);
        // When offline the task is never started, so the callback does not run and the empty state
        // set here stays.
        if (Methods.checkInternetConnection(activity)) {
            new PaymentSummaryAsyncTask(activity, this).execute();
        } else {
            noRecordText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            Methods.openUtilityDialog(activity, "No internet connection");
        }
        return view;
    }

    /**
     * A new adapter is built for each result list.
     */
    private void setAdapter(ArrayList<PaymentSummary> list) {
        adapter = new PaymentSummaryAdapter(activity, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPaymentTaskFinished(ArrayList<PaymentSummary> paymentSummaryArrayList, String stripMessage) {
        // A null or empty list shows the no-record text and hides the list.
        if (paymentSummaryArrayList != null && paymentSummaryArrayList.size() > 0) {
            setAdapter(paymentSummaryArrayList);
            listView.setVisibility(View.VISIBLE);
            noRecordText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noRecordText.setVisibility(View.VISIBLE);
        }
    }
}
