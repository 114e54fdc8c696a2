/*
 * Lets the user pick delivery weekdays for an automatic order and saves the choice through a
 * background task. Weekdays are numbered 1 (Monday) to 7 (Sunday) and kept in the shared list
 * AppUtils.autoselectedDaysIndexesbasket, which the checkboxes both read and write. The boxes are
 * filled from that list when the view is created and again whenever a "REFRESH" broadcast arrives.
 * Day clicks add or remove numbers, and the Daily box sets or clears all seven. The order button
 * rebuilds the list from the boxes, shows a progress dialog and starts the update task, whose
 * callback closes the dialog and reports the outcome.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.UpdateAutoOrderitemAsyncTask;
import com.valmero.iorderfresh.util.AppUtils;

public class DeliveryDaysFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach. Every dialog, toast, broadcast and receiver registration
     * here goes through it, so it must be set before onCreateView runs.
     */
    private Activity activity;
    Button btn_Place_Order;

    /**
     * The Daily box stands for "all seven days". It is checked when the list holds seven entries
     * or when the user checks it directly, and setdiliverydate clears it on any single-day click.
     */
    private CheckedTextView chkDaily;
    private CheckedTextView chkFri;
    private CheckedTextView chkMon;
    private CheckedTextView chkSat;
    private CheckedTextView chkSun;
    private CheckedTextView chkThu;
    private CheckedTextView chkTue;
    private CheckedTextView chkWed;
    private LinearLayout linAuto;
    /**
     * Progress dialog created by showdialog just before the update task starts, and closed by
     * listener when the task reports back.
     */
    private ProgressDialog pd;
    /**
     * Callback for the update task. It first closes the progress dialog if it is still showing. On
     * failure it shows the response text as an alert; on success it shows a confirmation and
     * broadcasts "ADDED" for other receivers.
     */
    FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

        public void onTaskCompleted(Boolean flag, String response) {
            if ((pd != null) && pd.isShowing()) {
                pd.dismiss();
            }
            if (!flag) {
                MessageAlert(response);
            }
            else {
                MessageAlerts("Days updated successfully.");
                activity.sendBroadcast(new Intent("ADDED"));
            }
        }
    };
    /**
     * Re-syncs the checkboxes with the shared day list when another component broadcasts
     * "REFRESH", using the same three cases as setupView.
     */
    BroadcastReceiver refresh = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                // Seven entries means every day is picked; for example, a list holding 1..7 checks
                // all day boxes and Daily. setallchecked also rewrites the list to 1..7 in order.
                if (AppUtils.autoselectedDaysIndexesbasket.size() == 7) {
                    setallchecked(Boolean.valueOf(true));
                    chkDaily.setChecked(true);
                }
                else if (AppUtils.autoselectedDaysIndexesbasket.size() == 0) {
                    setallchecked(Boolean.valueOf(false));
                }
                else {
                    // This branch clears Daily and every day box first, then sets the boxes for
                    // the days in the list.
                    chkDaily.setChecked(false);
                    chkMon.setChecked(false);
                    chkTue.setChecked(false);
                    chkWed.setChecked(false);
                    chkThu.setChecked(false);
                    chkFri.setChecked(false);
                    chkSat.setChecked(false);
                    chkSun.setChecked(false);
                    // Example: the list {1, 3} has size 2, so it reaches this branch, and only Mon
                    // and Wed end up checked after the clearing above.
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(1))) {
                        chkMon.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(2))) {
                        chkTue.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(3))) {
                        chkWed.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(4))) {
                        chkThu.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(5))) {
                        chkFri.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(6))) {
                        chkSat.setChecked(true);
                    }
                    if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(7))) {
                        chkSun.setChecked(true);
                    }
                }

            }
        }
    };

    /**
     * Stores the activity for later use. In the fragment lifecycle this runs before onCreate and
     * onCreateView.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        view = inflater.inflate(R.layout.delivery_days, container, false);
        // Registered each time the view is created and undone in onDestroyView, so the receiver is
        // active only while the view exists.
        activity.registerReceiver(refresh, new IntentFilter("REFRESH"));

        setupView(view);
        return view;
    }

    /**
     * Looks up the eight day boxes, the order button and the auto section, and routes all their
     * clicks to onClick. It then sets the initial check marks from the shared list.
     */
    private void setupView(View view) {
        this.chkDaily = ((CheckedTextView) view.findViewById(R.id.chkDaily));
        this.chkMon = ((CheckedTextView) view.findViewById(R.id.chkMonday));
        this.chkTue = ((CheckedTextView) view.findViewById(R.id.chkTues));
        this.chkWed = ((CheckedTextView) view.findViewById(R.id.chkWed));
        this.chkThu = ((CheckedTextView) view.findViewById(R.id.chkThu));
        this.chkFri = ((CheckedTextView) view.findViewById(R.id.chkFriday));
        this.chkSat = ((CheckedTextView) view.findViewById(R.id.chkSat));
        this.chkSun = ((CheckedTextView) view.findViewById(R.id.chkSun));
        this.btn_Place_Order = ((Button) view.findViewById(R.id.btn_Place_Order));
        this.linAuto = ((LinearLayout) view.findViewById(R.id.linAuto));

        this.chkDaily.setOnClickListener(this);
        this.chkMon.setOnClickListener(this);
        this.chkTue.setOnClickListener(this);
        this.chkWed.setOnClickListener(this);
        this.chkThu.setOnClickListener(this);
        this.chkFri.setOnClickListener(this);
        this.chkSat.setOnClickListener(this);
        this.chkSun.setOnClickListener(this);
        this.btn_Place_Order.setOnClickListener(this);

        // linAuto is made visible unconditionally each time the view is set up.
        this.linAuto.setVisibility(View.VISIBLE);

        // Same three-way split as the REFRESH receiver: seven entries check all boxes, none clears
        // them, and otherwise each listed day number 1..7 checks its own box.
        if (AppUtils.autoselectedDaysIndexesbasket.size() == 7) {
            setallchecked(Boolean.valueOf(true));
            chkDaily.setChecked(true);
        }
        else if (AppUtils.autoselectedDaysIndexesbasket.size() == 0) {
            setallchecked(Boolean.valueOf(false));
        }
        else {
            // Unlike the receiver, nothing is cleared first here, because these boxes come
            // straight from the layout just inflated.
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(1))) {
                chkMon.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(2))) {
                chkTue.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(3))) {
                chkWed.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(4))) {
                chkThu.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(5))) {
                chkFri.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(6))) {
                chkSat.setChecked(true);
            }
            if (AppUtils.autoselectedDaysIndexesbasket.contains(Integer.valueOf(7))) {
                chkSun.setChecked(true);
            }
        }

    }

    /**
     * Every click from the eight boxes and the button lands here and is matched against the stored
     * views.
     */
    public void onClick(View v) {
        if (v.equals(chkDaily)) {
            // CheckedTextView does not flip its own state on click, so each branch calls toggle()
            // first and then reads isChecked() to get the new state.
            chkDaily.toggle();
            // Daily drives all seven days at once: checked fills the list with 1..7, and unchecked
            // empties it.
            if (chkDaily.isChecked())
                setallchecked(Boolean.valueOf(true));
            else {
                setallchecked(Boolean.valueOf(false));
            }
        }
        else if (v.equals(chkMon)) {
            chkMon.toggle();
            // Each day passes its fixed number, Monday 1 through Sunday 7. These match the numbers
            // that the receiver and setupView test for.
            setdiliverydate(chkMon.isChecked(), Integer.valueOf(1));
        }
        else if (v.equals(chkTue)) {
            chkTue.toggle();
            setdiliverydate(chkTue.isChecked(), Integer.valueOf(2));
        }
        else if (v.equals(chkWed)) {
            chkWed.toggle();
            setdiliverydate(chkWed.isChecked(), Integer.valueOf(3));
        }
        else if (v.equals(chkThu)) {
            chkThu.toggle();
            setdiliverydate(chkThu.isChecked(), Integer.valueOf(4));
        }
        else if (v.equals(chkFri)) {
            chkFri.toggle();
            setdiliverydate(chkFri.isChecked(), Integer.valueOf(5));
        }
        else if (v.equals(chkSat)) {
            chkSat.toggle();
            setdiliverydate(chkSat.isChecked(), Integer.valueOf(6));
        }
        else if (v.equals(chkSun)) {
            chkSun.toggle();
            setdiliverydate(chkSun.isChecked(), Integer.valueOf(7));
        }
        else if ((v.equals(btn_Place_Order))) {
            // The list is rebuilt from the boxes, so what is sent matches what is on screen. For
            // example, Tue and Fri checked yield {2, 5}.
            AppUtils.autoselectedDaysIndexesbasket.clear();
            if (chkMon.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(1));
            }
            if (chkTue.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(2));
            }
            if (chkWed.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(3));
            }
            if (chkThu.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(4));
            }
            if (chkFri.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(5));
            }
            if (chkSat.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(6));
            }
            if (chkSun.isChecked()) {
                AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(7));
            }
            // At least one day is required. With none selected, the user gets a toast and no task
            // starts.
            if (AppUtils.autoselectedDaysIndexesbasket.size() > 0) {
                // The progress dialog is shown just before the task starts so that listener has
                // something to dismiss. Without connectivity, a dialog from AppUtils is shown
                // instead.
                if (AppUtils.checkInternetConnection(activity)) {
                    showdialog();
                    // The task receives the activity and listener, and its result arrives in
                    // listener.onTaskCompleted.
                    new UpdateAutoOrderitemAsyncTask(activity, listener, 0).execute(new Void[0]);
                }
                else {
                    AppUtils.noInternetDialog(activity);
                }
            }
            else {
                Toast.makeText(activity, "Please select a day", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Non-cancelable, so the user cannot dismiss it while the update runs; it is closed only in
     * listener.
     */
    private void showdialog() {
        pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        pd.show();
    }

    /**
     * Keeps the shared list in step with one day box. A true flag adds the day if absent and a
     * false flag removes it if present, so this path never adds a duplicate. Daily is unchecked on
     * every call, including a click that completes all seven days.
     */
    private void setdiliverydate(boolean flag, Integer day) {
        chkDaily.setChecked(false);
        if ((flag) && (!AppUtils.autoselectedDaysIndexesbasket.contains(day))) {
            AppUtils.autoselectedDaysIndexesbasket.add(day);
        }
        else if ((!flag) && (AppUtils.autoselectedDaysIndexesbasket.contains(day))) {
            // day stays a boxed Integer, so the call removes that value. An int argument would
            // select List.remove(int), which treats it as an index.
            AppUtils.autoselectedDaysIndexesbasket.remove(day);
        }
    }

    /**
     * Sets all seven day boxes to flag and makes the list match: 1..7 in order when true, empty
     * when false. The Daily box itself is not touched, so callers set it where needed.
     */
    private void setallchecked(Boolean flag) {
        chkMon.setChecked(flag);
        chkTue.setChecked(flag);
        chkWed.setChecked(flag);
        chkThu.setChecked(flag);
        chkFri.setChecked(flag);
        chkSat.setChecked(flag);
        chkSun.setChecked(flag);

        if (flag) {
            // Clearing before adding keeps the list at exactly seven distinct entries, which the
            // size() == 7 checks depend on.
            AppUtils.autoselectedDaysIndexesbasket.clear();
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(1));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(2));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(3));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(4));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(5));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(6));
            AppUtils.autoselectedDaysIndexesbasket.add(Integer.valueOf(7));
        }
        else {
            AppUtils.autoselectedDaysIndexesbasket.clear();
        }

    }

    /**
     * Shows the failure text from the update task in a plain alert whose OK button only closes it.
     */
    private void MessageAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the success message in the same kind of alert that MessageAlert builds.
     */
    private void MessageAlerts(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Unregisters the REFRESH receiver that onCreateView registered, pairing the two calls for
     * each view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (refresh != null) {
            activity.unregisterReceiver(refresh);
        }
    }
}
