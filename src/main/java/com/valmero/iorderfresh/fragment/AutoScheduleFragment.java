/*
 * Lets the user pick a delivery schedule for the products in AppUtils.automap and sends it to a
 * web service as a form-style query string. A top RadioGroup switches between a weekly mode, which
 * uses day-of-week check boxes, and a monthly mode, which draws day cells 1 to 31 in
 * slot_calendar; a second group of radios sets how clicks on those cells fill the selection. The
 * shared selectedDateList and radio_pos fields tie the radios, the cell click handlers and
 * saving() together, and every change rebuilds the whole grid from the list. When the screen is
 * opened for a basket rather than an order, the first basket's stored schedule is loaded into
 * those fields and widgets before the listeners are set. A success reply from the service clears
 * the stored basket state and the cart, then restarts MainActivity.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.AutoshipBasketProducts;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.PredicateLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to the mode RadioGroup through onCheckedChanged and to the save button through onClick.
 */
public class AutoScheduleFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds the first basket from MyAutoShipBasketEditActivity when editing; otherwise it stays
     * null, and only checkcondition reads it.
     */
    AutoshipBasketProducts autoshipBasketProducts;

    RadioGroup radiogroup;
    RadioButton radio_weekly,
            radio_monthly,
            radio_alternateevendays,
            radio_fixeddaysmonthly,
            radio_fornight;

    TextView select_first_day;

    ScrollView scroll;
    LinearLayout linOne;

    PredicateLayout slot_calendar,
            slot_radios;

    Button saving;

    /**
     * Scratch value for stepping through days in the click handlers; after a pattern fill it holds
     * the first value past 31.
     */
    int selected_date = 0;
    /**
     * Sets the fill mode for calendar clicks: 1 is once a week (step 7), 2 alternate days (step
     * 2), 3 fixed days toggled one at a time, 4 fortnight (step 15). It starts at 2, so clicks
     * made before any radio change fill alternate days.
     */
    int radio_pos = 2;

    /**
     * Day numbers marked on the grid; createCalendar draws from this list and saving reads it.
     * Pattern fills can leave a last value above 31, which marks no cell.
     */
    ArrayList<Integer> selectedDateList = new ArrayList<Integer>();

    /**
     * Start day for restored alternate and fortnight patterns; it stays 10 when the stored start
     * date is null or its day digits fail to parse.
     */
    int auto_shipselection = 10;

    //For Weekly ......Calender
    CheckBox chkMonday,
            chkTues,
            chkWed,
            chkThu,
            chkFriday,
            chkSat,
            chkSun;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.layout_autoschedule, container, false);

        initializeView(view);

        return view;
    }

    private void initializeView(View view) {

        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radio_weekly = (RadioButton) view.findViewById(R.id.radio_weekly);
        radio_monthly = (RadioButton) view.findViewById(R.id.radio_monthly);
        select_first_day = (TextView) view.findViewById(R.id.select_first_day);

        scroll = (ScrollView) view.findViewById(R.id.scroll);
        linOne = (LinearLayout) view.findViewById(R.id.linOne);

        slot_calendar = (PredicateLayout) view.findViewById(R.id.slot_calendar);
        slot_radios = (PredicateLayout) view.findViewById(R.id.slot_radios);

        saving = (Button) view.findViewById(R.id.saving);

        chkMonday = (CheckBox) view.findViewById(R.id.chkMonday);
        chkTues = (CheckBox) view.findViewById(R.id.chkTues);
        chkWed = (CheckBox) view.findViewById(R.id.chkWed);
        chkThu = (CheckBox) view.findViewById(R.id.chkThu);
        chkFriday = (CheckBox) view.findViewById(R.id.chkFriday);
        chkSat = (CheckBox) view.findViewById(R.id.chkSat);
        chkSun = (CheckBox) view.findViewById(R.id.chkSun);

        radio_alternateevendays = (RadioButton) view.findViewById(R.id.radio_alternateevendays);
        radio_fixeddaysmonthly = (RadioButton) view.findViewById(R.id.radio_fixeddaysmonthly);
        radio_fornight = (RadioButton) view.findViewById(R.id.radio_fornight);


        // A stored schedule is restored only when the edit screen was not opened from an order and
        // has at least one basket, and only the first basket is used. MyAutoShipBasketEditActivity
        // must set these static fields before this view is created.
        if (!MyAutoShipBasketEditActivity.from.equalsIgnoreCase("order")) {
            if (MyAutoShipBasketEditActivity.autoshipBasketProductses.size() > 0) {

                autoshipBasketProducts = MyAutoShipBasketEditActivity.autoshipBasketProductses.get(0);
                checkcondition();
            }
        }


        // This listener is set after checkcondition runs, so the setChecked calls made there
        // cannot reach it and clear the restored dates. Each choice empties the list and redraws a
        // blank grid, so the new pattern starts from the next click. Fixed days hides the
        // first-day prompt because no start day drives that mode.
        slot_radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.radio_onceaweek:
                        select_first_day.setVisibility(View.VISIBLE);
                        selectedDateList.clear();
                        createCalendar(selectedDateList);
                        radio_pos = 1;
                        break;
                    case R.id.radio_alternateevendays:
                        select_first_day.setVisibility(View.VISIBLE);
                        selectedDateList.clear();
                        createCalendar(selectedDateList);
                        radio_pos = 2;
                        break;
                    case R.id.radio_fixeddaysmonthly:
                        select_first_day.setVisibility(View.GONE);
                        selectedDateList.clear();
                        createCalendar(selectedDateList);
                        radio_pos = 3;
                        break;
                    case R.id.radio_fornight:
                        select_first_day.setVisibility(View.VISIBLE);
                        selectedDateList.clear();
                        createCalendar(selectedDateList);
                        radio_pos = 4;

                }
            }
        });

        // creating the dates on calendar
        createCalendar(selectedDateList);

        radiogroup.setOnCheckedChangeListener(this);

        saving.setOnClickListener(this);
    }

    private void checkcondition() {

        // Characters 8 and 9 are the day in a value laid out as yyyy-MM-dd, so a day part of "07"
        // parses to 7. A string that is too short or a non-digit throws, and the exception is
        // swallowed, which leaves the default of 10.
        if (autoshipBasketProducts.getStartDate() != null) {
            try {
                String sDate = autoshipBasketProducts.getStartDate().substring(8, 10);
                auto_shipselection = Integer.parseInt(sDate);
            } catch (Exception e) {

            }
        }


        // These flags are compared case-sensitively, unlike the weekday flags below. The first
        // match wins, in this order: alternate, fortnight, random dates, then weekdays.
        if (autoshipBasketProducts.getIsAlternateDayItem().equals("true")) {

            radio_pos = 2;
            radio_alternateevendays.setChecked(true);

            selectedDateList.add(auto_shipselection);

            // The for body runs once. The do-while leaves i at 31 or more, and the for's i++ then
            // ends the loop. A start of 10 gives the list 10, 12, ..., 30, 32.
            for (int i = 1; i < 31; i++) {

                i = auto_shipselection;

                do {

                    i = i + 2;

                    selectedDateList.add(i);
                }
                while (i < 31);

            }


            createCalendar(selectedDateList);

        } else if (autoshipBasketProducts.getIsFortNightItem().equals("true")) {

            radio_pos = 4;
            radio_fornight.setChecked(true);

            selectedDateList.add(auto_shipselection);

            // Same single pass with a step of 15: a start of 10 gives 10, 25, 40, and only 10 and
            // 25 land on the grid.
            for (int i = 1; i < 31; i++) {

                i = auto_shipselection;

                do {

                    i = i + 15;

                    selectedDateList.add(i);
                }
                while (i < 31);
            }

            createCalendar(selectedDateList);

        } else if (autoshipBasketProducts.getRandomDeliveryDates() != null && !autoshipBasketProducts.getRandomDeliveryDates().equalsIgnoreCase("null")) {

            // Reached when RandomDeliveryDates is neither null nor the text "null"; its value is a
            // comma-separated list of day numbers.
            radio_pos = 3;
            radio_fixeddaysmonthly.setChecked(true);

            try {
                // A non-numeric entry, including one with a space beside a comma, throws and stops
                // the loop; the days parsed before it are kept.
                String[] dates = autoshipBasketProducts.getRandomDeliveryDates().split(",");

                for (int i = 0; i < dates.length; i++) {

                    selectedDateList.add(Integer.parseInt(dates[i]));
                }

            } catch (Exception e) {

            }

            createCalendar(selectedDateList);

        } else {

            // With no pattern flag or date list, the weekday flags are used instead, and each box
            // is ticked when its value is "true" in any case. The weekly/monthly radios are not
            // changed here.
            if (autoshipBasketProducts.getMonday().equalsIgnoreCase("true")) {
                chkMonday.setChecked(true);
            }

            if (autoshipBasketProducts.getTuesday().equalsIgnoreCase("true")) {
                chkTues.setChecked(true);
            }

            if (autoshipBasketProducts.getWednesday().equalsIgnoreCase("true")) {
                chkWed.setChecked(true);
            }

            if (autoshipBasketProducts.getThursday().equalsIgnoreCase("true")) {
                chkThu.setChecked(true);
            }

            if (autoshipBasketProducts.getFriday().equalsIgnoreCase("true")) {
                chkFriday.setChecked(true);
            }

            if (autoshipBasketProducts.getSaturday().equalsIgnoreCase("true")) {
                chkSat.setChecked(true);
            }

            if (autoshipBasketProducts.getSunday().equalsIgnoreCase("true")) {
                chkSun.setChecked(true);
            }
        }

    }

    /**
     * Rebuilds all 31 day cells in slot_calendar from scratch. Every cell click calls this again,
     * so the grid matches selectedDateList after each change. The empty-list branch builds the
     * same cells with none selected.
     */
    private void createCalendar(ArrayList<Integer> selectedDatelist) {

        slot_calendar.removeAllViews();

        if (selectedDatelist.size() == 0) {
            for (int i = 1; i <= 31; i++) {

                final int k = i;
                CheckedTextView textview = new CheckedTextView(
                        getActivity());
                // Days below 10 get a leading space, so day 5 shows as " 5".
                if (i < 10) {
                    textview.setText(" " + i);
                } else {
                    textview.setText(i + "");
                }
                textview.setTextSize(15.0f);
                textview.setPadding(20, 15, 20, 15);
                textview.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.checked_selector));

                // k is this cell's day number, captured for the handler.
                textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // radio_pos is read when the cell is clicked, not when it is built.
                        switch (radio_pos) {
                            case 0:
                                Toast.makeText(getActivity(), "Please Select Time Slot First", Toast.LENGTH_LONG).show();
                                break;

                            // Once a week fills every 7th day from the clicked one, so clicking 3
                            // gives 3, 10, 17, 24, 31. The do-while adds the clicked day even when
                            // the next step would pass 31.
                            case 1:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 7;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;

                            // Alternate days: clicking 4 gives 4, 6, ..., 30, and clicking 31
                            // gives just 31.
                            case 2:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 2;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;

                            // Fixed days toggles only the clicked day. remove(Integer.valueOf(k))
                            // removes by value, whereas remove(k) would choose the index overload.
                            case 3:
                                if (selectedDateList.contains(k)) {
                                    selectedDateList.remove(Integer.valueOf(k));
                                } else {
                                    selectedDateList.add(k);
                                }
                                createCalendar(selectedDateList);
                                break;

                            // Fortnight: clicking 3 gives 3 and 18, because 33 fails the <= 31
                            // test.
                            case 4:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 15;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;
                        }
                    }
                });

                slot_calendar.addView(textview);
            }
        } else {
            for (int i = 1; i <= 31; i++) {

                final int k = i;
                CheckedTextView textview = new CheckedTextView(getActivity());
                if (i < 10) {
                    textview.setText(" " + i);
                } else {
                    textview.setText(i + "");
                }
                textview.setTextSize(15.0f);
                textview.setPadding(20, 15, 20, 15);

                // A cell is selected if its day appears anywhere in the list, so duplicates and
                // values above 31 change nothing here.
                for (int n = 0; n < selectedDatelist.size(); n++) {

                    if (i == selectedDatelist.get(n)) {
                        textview.setSelected(true);

                    }
                }

                textview.setBackground(getActivity().getResources().getDrawable(R.drawable.checked_selector));

                // j and k hold the same day number; the fixed-days case uses j and the other cases
                // use k.
                final int j = i;
                textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch (radio_pos) {
                            case 0:
                                Toast.makeText(getActivity(), "Please Select Time Slot First", Toast.LENGTH_LONG).show();
                                break;

                            case 1:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 7;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;

                            case 2:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 2;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;

                            case 3:
                                if (selectedDateList.contains(j)) {
                                    selectedDateList.remove(Integer.valueOf(j));
                                } else {
                                    selectedDateList.add(j);
                                }
                                createCalendar(selectedDateList);
                                break;

                            case 4:
                                selected_date = k;
                                selectedDateList.clear();
                                do {
                                    selectedDateList.add(selected_date);
                                    selected_date = selected_date + 15;
                                } while (selected_date <= 31);
                                createCalendar(selectedDateList);
                                break;
                        }
                    }
                });

                slot_calendar.addView(textview);
            }
        }

    }

    /**
     * Switches between the weekly check boxes in scroll and the monthly grid in linOne; other ids
     * are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_weekly:
                scroll.setVisibility(View.VISIBLE);
                linOne.setVisibility(View.GONE);
                break;

            case R.id.radio_monthly:
                // Monthly mode shows the first-day prompt again, since choosing fixed days may
                // have hidden it.
                select_first_day.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                linOne.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button is routed here.
        switch (view.getId()) {
            case R.id.saving:
                saving();
                break;
        }
    }

    /**
     * Builds the request from the basket products and the current mode, checks that a schedule was
     * picked, and posts the request. A failed check returns before anything is sent.
     */
    private void saving() {

        String products = "";
        String respectivequntity = "";

        boolean isPresent = false;

        // Ids and quantities are joined in the same key order, so the nth quantity belongs to the
        // nth id.
        for (Integer integer : AppUtils.automap.keySet()) {

            Product product = AppUtils.automap.get(integer);
            products = products + product.getProductId() + ",";
            respectivequntity = respectivequntity + product.getOrdersize() + ",";
        }

        // Drops the trailing comma. automap must hold at least one product, because with an empty
        // map substring gets an end index of -1 and throws.
        products = products.substring(0, products.length() - 1);
        respectivequntity = respectivequntity.substring(0, respectivequntity.length() - 1);

        StringBuilder builder = new StringBuilder();
        // Parameters are name=value pairs joined with &, and the values are appended unchanged.
        builder.append("Action=").append("INSERT");
        builder.append("&BasketID=").append(MyAutoShipBasketEditActivity.selected_basket_id);
        builder.append("&Mid=").append(AppPreferences.getAppUserid(getActivity()));
        builder.append("&ProductIDs=").append(products);
        builder.append("&RespectiveQtys=").append(respectivequntity);

        // Monthly mode needs at least one marked day, and weekly mode needs at least one ticked
        // box. If neither mode radio is checked, only the basket and product fields are sent.
        if (radio_monthly.isChecked()) {

            if (selectedDateList.size() <= 0) {
                Toast.makeText(getActivity(), "Please Select Any", Toast.LENGTH_LONG).show();

                return;
            }

            // Fixed days sends the days in list order, which is click order, so clicks on 5 then 2
            // give "5,2".
            if (radio_fixeddaysmonthly.isChecked()) {

                String selecteddateslist = "";

                for (int i = 0; i < selectedDateList.size(); i++) {
                    selecteddateslist = selecteddateslist + String.valueOf(selectedDateList.get(i)) + ",";
                }

                selecteddateslist = selecteddateslist.substring(0, selecteddateslist.length() - 1);

                builder.append("&RandomDeliveryDates=").append(selecteddateslist);
            }

            Calendar calendar = Calendar.getInstance();
            // The first list entry is the clicked day in pattern modes, or the earliest toggled
            // day still selected in fixed-days mode.
            int day = selectedDateList.get(0);
            // The first date from today on the chosen day: a day already past, or missing from this
            // month, falls in a later month.
            for (int i = 0; i < 62 && calendar.get(Calendar.DAY_OF_MONTH) != day; i++) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Today and the next 61 days are checked. Every day from 1 to 31 occurs within that
            // span, so the 62-step cap matters only for other values, where year and month come
            // from 62 days ahead.
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1. Nothing is zero-padded, so month 3 and
            // day 5 give "<year>-3-5".
            int month = calendar.get(Calendar.MONTH) + 1;

            String senddate = year + "-" + month + "-" + day;

            // StartDate is sent only with the alternate-day or fortnight flag. Fixed days depends
            // on RandomDeliveryDates, and the once-a-week choice adds no schedule fields in this
            // method.
            if (radio_alternateevendays.isChecked()) {
                builder.append("&StartDate=").append(senddate);
                builder.append("&IsAlternateDayItem=").append("1");
            }

            if (radio_fornight.isChecked()) {
                builder.append("&StartDate=").append(senddate);
                builder.append("&IsFortNightItem=").append("1");
            }
        } else if (radio_weekly.isChecked()) {
            // Each ticked box adds its own flag set to 1, in order from Sunday back to Monday;
            // unticked days are omitted rather than sent as 0.
            if (chkSun.isChecked()) {
                isPresent = true;
                builder.append("&Sunday=").append("1");
            }

            if (chkSat.isChecked()) {
                isPresent = true;
                builder.append("&Saturday=").append("1");
            }

            if (chkFriday.isChecked()) {
                isPresent = true;
                builder.append("&Friday=").append("1");
            }

            if (chkThu.isChecked()) {
                isPresent = true;
                builder.append("&Thursday=").append("1");
            }

            if (chkWed.isChecked()) {
                isPresent = true;
                builder.append("&Wednesday=").append("1");
            }

            if (chkTues.isChecked()) {
                isPresent = true;
                builder.append("&Tuesday=").append("1");
            }

            if (chkMonday.isChecked()) {
                isPresent = true;
                builder.append("&Monday=").append("1");
            }

            if (!isPresent) {
                Toast.makeText(getActivity(), "Please Select Any", Toast.LENGTH_LONG).show();

                return;
            }
        }

        String content = builder.toString();
        Log.w("content", content);
        // Handles the service reply, which must be a JSON object whose AddStatus array holds
        // objects with a boolean Result and a Msg text.
        GetWebServiceData getWebServiceData = new GetWebServiceData() {

            @Override
            public void getWebServiceResponse(String responseData,
                                              int serviceCounter) {
                try {
                    Log.w("responseData", responseData);

                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONArray jsonArray = jsonObject.getJSONArray("AddStatus");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        boolean result = object.getBoolean("Result");

                        // On success, clears the editing and auto-ship preferences, the shared
                        // product map and the cart table. It then starts MainActivity in a new
                        // task with the clear-task flag, so earlier screens are dropped.
                        if (result) {
                            AppPreferences.clearEditingOneTimeOrder(getActivity());
                            AppPreferences.ClearIsFromMyAutoShipBasket(getActivity());
                            AppUtils.automap.clear();

                            // The database is opened just for the cart delete and closed right
                            // after it.
                            DbManager.getInstance().openDatabase();
                            DbManager.getInstance().deleteFromCart();
                            DbManager.getInstance().closeDatabase();

                            Methods.sendToThisActivity(getActivity(), MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }

                        // Msg is shown for every status entry, whether its Result was true or
                        // false.
                        Toast.makeText(getActivity(), object.getString("Msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Non-JSON replies, missing keys and wrong types all end up here, and only a
                    // generic message is shown.
                    Toast.makeText(getActivity(), "Some Error Occurred", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Passes the query string as the request content to GetDataUsingWService, along with a
        // progress text and the callback above; execute starts the request.
        GetDataUsingWService getDataUsingWService = new GetDataUsingWService(getActivity(), "https://api.shop.example/IofApi.aspx?AutoshipMatrix", 1, content, true, "Updaing Basket ...", getWebServiceData);
        getDataUsingWService.execute();
    }
}
