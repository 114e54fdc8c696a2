/*
 * Lets the user pick weekdays for a recurring auto-ship delivery, shows the next delivery date
 * those days give, and submits the schedule. The chosen days live in the shared list
 * AppUtils.autoselectedDaysIndexes, with 1 for Monday through 7 for Sunday. The check boxes, the
 * server fetch started in onActivityCreated and the date calculation all read or rewrite that
 * list. Confirming needs items in AppUtils.automap and at least one day; it then either places the
 * order directly or first sends a cancel request whose success callback, onTaskFinished, places or
 * updates the order. Place and update results from these paths arrive in listener1, which closes
 * the progress dialog and shows the outcome.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.CancelOrderApiAsyncTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetAutoshipOrderListApiAsyncTask;
import com.valmero.iorderfresh.asynctask.PlaceautoorderAsyncTask;
import com.valmero.iorderfresh.asynctask.UpdateAutoOrderAsyncTask;
import com.valmero.iorderfresh.dao.CancelOrderRequest;
import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AutoDeliveryScheduleFragment extends Fragment implements View.OnClickListener, GetAutoshipOrderListApiAsyncTask.GetAutoshipOrderListTaskFinishedListener, CancelOrderApiAsyncTask.CancelOrderTaskFinishedListener {

	/**
	 * Host activity saved in onAttach; it is the context for the tracker, preferences, dialogs and
	 * background tasks throughout the fragment.
	 */
	private Activity activity;
    private CheckedTextView chkDaily,chkMon,chkTue,chkWed,chkThu,chkFri,chkSat,chkSun;
    private TextView txtItems,txtCount;
    static String date="";
    private ProgressDialog pd;
    private ScrollView scroll;
    private LinearLayout linAuto,linOne;
    private RelativeLayout relCart;
    private Button btnPlaeOrder;
    /**
     * Action code parsed from the last place/update result message; MessageAlerts treats 1 as a
     * new order and any other value as an update.
     */
    private  int orderAction;
	
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
		// Saved before onCreate runs, because onCreate reads the application from it to get the
		// analytics tracker.
		this.activity = activity;
	}
    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Sends a screen-view hit to the app tracker each time the fragment is created.
		Tracker t = ((MySingleton) activity.getApplication()).getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("Auto-ship Day Selection");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

    
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		// This runs after onCreateView, so the check boxes already exist when the fetch callback
		// rewrites them. Without a connection only the dialog appears, and the boxes keep the
		// selection restored from the shared list.
		if(AppUtils.checkInternetConnection(activity))
        {
           new  GetAutoshipOrderListApiAsyncTask(activity, AutoDeliveryScheduleFragment.this).execute();
        }
        else
        {
            AppUtils.noInternetDialog(activity);
        }
	}
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.deliveryschedule, container, false);

        // Views must be bound here, before onActivityCreated starts the fetch whose callback
        // touches them.
        setupView(view);

        if(!AppPreferences.isAutoDelivery(activity.getApplicationContext())) {
        }
        return view;
    }

    /**
     * Shows the overlay layout; tapping it hides it again, with no other effect.
     */
    private void showOverLayShownSplashActivity(View view) {
        final RelativeLayout overLayLayout = (RelativeLayout) view.findViewById(R.id.overlaymiddle);
        overLayLayout.setVisibility(view.VISIBLE);
        overLayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    private TextView txtNxtDate,txtdate;
    
    
    /**
     * Binds every view, sends the buttons' and boxes' clicks to onClick, shows the product count
     * and switches the layout to its auto-ship form (linAuto shown, linOne hidden). It then
     * restores the boxes from the shared day list.
     */
    @SuppressWarnings("deprecation")
	private void setupView(View rootview) {
    	
         scroll = (ScrollView) rootview.findViewById(R.id.scroll);
         txtItems=(TextView) rootview.findViewById(R.id.txtItems);
         txtCount=(TextView) rootview.findViewById(R.id.txtCount);
         txtdate=(TextView) rootview.findViewById(R.id.txtTotal);
         txtNxtDate=(TextView) rootview.findViewById(R.id.txtDateName);

        chkDaily=(CheckedTextView)rootview.findViewById(R.id.chkDaily);
        chkMon=(CheckedTextView)rootview.findViewById(R.id.chkMonday);
        chkTue=(CheckedTextView)rootview.findViewById(R.id.chkTues);
        chkWed=(CheckedTextView)rootview.findViewById(R.id.chkWed);
        chkThu=(CheckedTextView)rootview.findViewById(R.id.chkThu);
        chkFri=(CheckedTextView)rootview.findViewById(R.id.chkFriday);
        chkSat=(CheckedTextView)rootview.findViewById(R.id.chkSat);
        chkSun=(CheckedTextView)rootview.findViewById(R.id.chkSun);
        
		linAuto = (LinearLayout) rootview.findViewById(R.id.linAuto);
		linOne = (LinearLayout) rootview.findViewById(R.id.linOne);
		relCart = (RelativeLayout) rootview.findViewById(R.id.relCart);
        
		
		btnPlaeOrder = (Button) rootview.findViewById(R.id.btn_Place_Order);
		btnPlaeOrder.setOnClickListener(this);
		
        chkDaily.setOnClickListener(this);
        chkMon.setOnClickListener(this);
        chkTue.setOnClickListener(this);
        chkWed.setOnClickListener(this);
        chkThu.setOnClickListener(this);
        chkFri.setOnClickListener(this);
        chkSat.setOnClickListener(this);
        chkSun.setOnClickListener(this);
        setValue();
       
    
		
		
	        scroll.setVisibility(ScrollView.VISIBLE);
			
			
	    ((TextView) rootview.findViewById(R.id.txtDateName)).setText("This order will be delivered on");
	    txtItems.setText("Select your preferred delivery days");
	    linAuto.setVisibility(LinearLayout.VISIBLE);
	    linOne.setVisibility(LinearLayout.GONE);
	    btnPlaeOrder.setText("Confirm Autoship Order");	        		
				
				
        // Restores the previous selection from the shared list. Seven entries tick Daily and all
        // days. An empty list clears everything. Otherwise only the matching boxes are switched
        // on, none are switched off, and the next date is recomputed.
        if (AppUtils.autoselectedDaysIndexes.size() == 7) {
            setallchecked(true);
            chkDaily.setChecked(true);
        }
        else if(AppUtils.autoselectedDaysIndexes.size() == 0)
        	setallchecked(false);
        else
        {
        	if(AppUtils.autoselectedDaysIndexes.contains( 1))  chkMon.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(2))  chkTue.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(3))  chkWed.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(4))  chkThu.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(5))  chkFri.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(6))  chkSat.setChecked(true);
        	if(AppUtils.autoselectedDaysIndexes.contains(7))  chkSun.setChecked(true);
        	calculateAndDisplayNextOrderDate();
        }

        relCart.setOnClickListener(this);
        
    
    }

  /**
   * Shows how many entries AppUtils.automap holds, converted to text by concatenation with an
   * empty string.
   */
  private void setValue() {
	  
		txtCount.setVisibility(TextView.VISIBLE);
		txtCount.setText(AppUtils.automap.size()+"");
		
 }

    /**
     * Sets the action bar to a titled screen with an up arrow instead of the drawer icon, and
     * mirrors the title into MainActivity.mTitle.
     */
    @SuppressWarnings("deprecation")
	public void restoreActionBar() {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);

        actionBar.setTitle("Delivery Schedule");

        MainActivity.mTitle = "Delivery Schedule";
    }
    
    
 //===========================CLICK EVENT===============================
	 @Override
		public void onClick(View v) {
		  // Checks run in order: the product map must not be empty, at least one day must be
		  // chosen and a connection must exist. Each failure shows its own message and sends
		  // nothing.
		  if (v.equals(btnPlaeOrder)) {
			if(AppUtils.automap.size()>0)
			{
			  if(AppUtils.autoselectedDaysIndexes.size()>0)
			  {
				  if (AppUtils.checkInternetConnection(activity)) {
			       // Coming from the auto-ship basket skips the cancel step. The progress dialog
			       // shown here is dismissed in listener1 when the task reports back.
			       if (AppPreferences.isFromMyAutoShipBasket(activity)==true)
				   {
					showdialog();
					new PlaceautoorderAsyncTask(activity, listener1).execute();
				   }
			      else{
			       if(AppPreferences.getNextDate(activity).equals(""))
			// for User click Autoship order first time then call this	WebService.    
			   {
				     // Sends a cancel request for AppUtils.date with cancel type 2 and
				     // notification "Yes". onTaskFinished receives the result and, because the
				     // next date is still empty, places a new auto-ship order.
				     CancelOrderRequest cancelOrderRequest=new CancelOrderRequest();
				      cancelOrderRequest.setNotification("Yes");
				      cancelOrderRequest.setRefMembershipId(AppPreferences.getAppUserid(activity));
				      ArrayList<String> dates=new ArrayList<String>(); 
				      dates.add(AppUtils.date);  
				      cancelOrderRequest.setCancelOrderDates(dates);
				      cancelOrderRequest.setOrderCancelTypeId(2);
				      new CancelOrderApiAsyncTask(activity,new NextOrder(),cancelOrderRequest,AutoDeliveryScheduleFragment.this, "O",0 , AppUtils.slotId).execute();
			   }
			   else
			   {
			// for User click Autoship order more then one time then call this	
				   openConfirmDialog(activity);
		       }
			  }

				  } else {
							AppUtils.noInternetDialog(activity);
				   }
			
			
			  } 
			
			else {
		Toast.makeText(activity, "Please select preferred delivery day(s) for your auto-ship order",
						Toast.LENGTH_SHORT).show();
		   }
			
		 }
			else{
			Toast.makeText(activity, "You must select product(s) to place an order.",
				   Toast.LENGTH_LONG).show();
                 }
		}	
			
		  else if (v.equals(chkDaily)) {
	
				// Daily acts on all seven days at once: checking it selects every day and computes
				// the date, unchecking it empties the list and blanks the date.
				chkDaily.toggle();
				 if(chkDaily.isChecked()) setallchecked(true); else setallchecked(false);

			} else if (v.equals(chkMon)) {
				chkMon.toggle();
				// Each weekday box toggles itself and then adds or removes its index (Monday 1
				// through Sunday 7) in the shared list.
				setdiliverydate(chkMon.isChecked(),1);
			} else if (v.equals(chkTue)) {
				chkTue.toggle();
				setdiliverydate(chkTue.isChecked(),2);
			} else if (v.equals(chkWed)) {
				chkWed.toggle();
				setdiliverydate(chkWed.isChecked(),3);
			} else if (v.equals(chkThu)) {
				chkThu.toggle();
				setdiliverydate(chkThu.isChecked(),4);
			} else if (v.equals(chkFri)) {
				chkFri.toggle();
				setdiliverydate(chkFri.isChecked(),5);
			} else if (v.equals(chkSat)) {
				chkSat.toggle();
				setdiliverydate(chkSat.isChecked(),6);
			} else if (v.equals(chkSun)) {
				chkSun.toggle();
				setdiliverydate(chkSun.isChecked(),7);
			}
			 else if(v.equals(relCart)){
				} 

		}
	 
	 
		/**
		 * Asks whether to replace the existing auto-ship order; only "Yes" sends anything to the
		 * server.
		 */
		public void openConfirmDialog(Context ctx) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			dialog.setTitle("Alert");
			dialog.setCancelable(true);
			dialog.setMessage("Would you like to update your previous autoship order.");
			dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CancelOrderRequest cancelOrderRequest=new CancelOrderRequest();
				     
					// Same cancel request as the first-time path, except no notification value is
					// set. onTaskFinished then runs the update task, because the stored next date
					// is not empty.
					cancelOrderRequest.setRefMembershipId(AppPreferences.getAppUserid(activity));
				     ArrayList<String> dates=new ArrayList<String>(); 
				     dates.add(AppUtils.date);  
				     cancelOrderRequest.setCancelOrderDates(dates);
				     cancelOrderRequest.setOrderCancelTypeId(2);
				     new CancelOrderApiAsyncTask(activity,new NextOrder(),cancelOrderRequest,AutoDeliveryScheduleFragment.this, "O",0 , AppUtils.slotId).execute();
				     dialog.dismiss();
				}
			});

			dialog.setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining sends no request and resets AppUtils.promotion to 0.
					AppUtils.promotion=0;
				}
			});
            dialog.show();
		}
    

    
    //===============autoshipdate ===========================
    
    private void setdiliverydate(boolean value, Integer i) {
	
    	 // Changing any single day unchecks Daily, even when the change leaves all seven days
    	 // selected.
    	 chkDaily.setChecked(false);
	   if (value) {
		  if (!AppUtils.autoselectedDaysIndexes.contains(i))
	 		AppUtils.autoselectedDaysIndexes.add(i);
	    } else {
		  // Because i is declared Integer, remove takes the value i out of the list rather than
		  // the element at position i; with an int, Sunday (7) would be read as a position.
		  if(AppUtils.autoselectedDaysIndexes.contains(i))
			AppUtils.autoselectedDaysIndexes.remove(i);
	        }			
		  calculateAndDisplayNextOrderDate();
	}

    /**
     * Sets the seven day boxes but not Daily, which callers handle. When true, the list is rebuilt
     * as exactly 1 to 7 with no duplicates and the date is recomputed; when false, the list is
     * emptied and the date text is cleared.
     */
    private void setallchecked(Boolean val) {
    	chkMon.setChecked(val);
		chkTue.setChecked(val);
		chkWed.setChecked(val);
		chkThu.setChecked(val);
		chkFri.setChecked(val);
		chkSat.setChecked(val);
		chkSun.setChecked(val);
		if(val)
		 {
			 AppUtils.autoselectedDaysIndexes.clear();
			 AppUtils.autoselectedDaysIndexes.add(1);
			 AppUtils.autoselectedDaysIndexes.add(2);
			 AppUtils.autoselectedDaysIndexes.add(3);
			 AppUtils.autoselectedDaysIndexes.add(4);
			 AppUtils.autoselectedDaysIndexes.add(5);
			 AppUtils.autoselectedDaysIndexes.add(6);
			 AppUtils.autoselectedDaysIndexes.add(7);
			 calculateAndDisplayNextOrderDate();
		 }else
		 {
			AppUtils.autoselectedDaysIndexes.clear();
			txtdate.setText("");
		 }
	}
    
	
    /**
     * Formats as full weekday name, two-digit day, short month and two-digit year. A result that
     * Methods.valid rejects, such as the empty string returned when no day is chosen, clears the
     * label.
     */
    public void calculateAndDisplayNextOrderDate() {
        // Calculate next order date.
        String format = "EEEE, dd MMM yy";
        String nextOrderDateString = calculateNextOrderDate(format);

        if (Methods.valid(nextOrderDateString)) {
            txtdate.setText(nextOrderDateString);
        } else {
            txtdate.setText("");
        }
    }

    /**
     * Returns the first date on or after the earliest deliverable day that falls on a chosen
     * weekday. As a side effect it stores the same date in AppUtils.autodate, or stores an empty
     * string when no day is chosen.
     */
    private String calculateNextOrderDate(String format){
    	
    	// x starts from the earliest deliverable day, which is tomorrow, or the day after once the
    	// cutoff time has passed; it is not the current weekday.
    	int todaysDayOfWeek = getTodaysDayOfWeek(format);
        ArrayList<Integer> forthComingDaysIndexes = new ArrayList<Integer>();
        int x = todaysDayOfWeek;
        
        Calendar c = Calendar.getInstance();
        int nHour = c.get(Calendar.HOUR_OF_DAY);
        int nMin = c.get(Calendar.MINUTE);
        c.set(Calendar.DATE, c.get(Calendar.DATE) + Integer.parseInt("1"));
       
        String[] time=AppUtils.time.split(":");
        // AppUtils.time is read as "HH:mm". At or after that time, one more day is added.
        if(nHour >Integer.parseInt(time[0]) || (nHour ==Integer.parseInt(time[0]) && nMin >=Integer.parseInt(time[1])))
        {
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        }
        c.get(Calendar.HOUR_OF_DAY);
        
        // Builds the seven weekday indexes that follow x, wrapping after Sunday. For x = 3
        // (Wednesday) the list is 4, 5, 6, 7, 1, 2, 3.
        for(int i = 0; i < 7; i++) {
            if (x + 1 <= 7) {
                x++;
            } else {
                x = 1;
            }
            forthComingDaysIndexes.add(x);
        }

        String nextMailDeliveryDate = "";
        AppUtils.autodate="";
        if(AppUtils.autoselectedDaysIndexes.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

            int dayCount = 0;
            // dayCount is how many of those weekdays pass before the first chosen one. With x = 3
            // and only Friday (5) chosen, 4 is skipped and 5 matches, so dayCount = 1.
            for(int i = 0; i < 7; i++) {
                int nextForthComingIndex = forthComingDaysIndexes.get(i);
                if(AppUtils.autoselectedDaysIndexes.contains(nextForthComingIndex)) {
                    break;
                } else {
                    dayCount = dayCount + 1;
                }
            }

            // calendar is rebuilt from now using the same tomorrow-plus-cutoff rule, so it lands
            // on the earliest deliverable day x.
            Calendar calendar = Calendar.getInstance();
            int nHour1 = c.get(Calendar.HOUR_OF_DAY);
            int nMin1 = c.get(Calendar.MINUTE);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+ Integer.parseInt("1"));
            
            String[] time1=AppUtils.time.split(":");
            if(nHour1 >Integer.parseInt(time1[0]) || (nHour1 ==Integer.parseInt(time1[0]) && nMin1 >=Integer.parseInt(time1[1])))
            {
            	calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            }
           // If day x itself is chosen, the date stays on x. Otherwise dayCount + 1 days are
           // added: with x = Wednesday and only Friday chosen, 1 + 1 = 2 days gives Friday.
           if(!AppUtils.autoselectedDaysIndexes.contains(todaysDayOfWeek))
           	calendar.add(Calendar.DAY_OF_YEAR, dayCount+1);
            Date newDate = calendar.getTime();
            nextMailDeliveryDate = sdf.format(newDate);
            // The order tasks can pick up this second, timestamp-style form of the same date from
            // AppUtils.autodate.
            AppUtils.autodate=sdf1.format(newDate);
        }
        
        return nextMailDeliveryDate;
    }

    
    /**
     * Returns the weekday index (Monday 1 to Sunday 7) of the earliest deliverable day. On a
     * Tuesday with cutoff "14:00", 10:00 gives Wednesday (3) and 15:00 gives Thursday (4). The
     * format argument is not read.
     */
    private int getTodaysDayOfWeek(String fromate) {
        
    	Calendar c = Calendar.getInstance();
        int nHour = c.get(Calendar.HOUR_OF_DAY);
        int nMin = c.get(Calendar.MINUTE);
        c.set(Calendar.DATE, c.get(Calendar.DATE) + Integer.parseInt("1"));
       
        String[] time=AppUtils.time.split(":");
        // The extra day is added only when the current time is at or past the cutoff time.
        if(nHour >Integer.parseInt(time[0]) || (nHour ==Integer.parseInt(time[0]) && nMin >=Integer.parseInt(time[1])))
        {
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        }
               
        int todaysDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting 1 gives Monday 1 through
        // Saturday 6 and Sunday 0, and the zero is lifted to 7.
        int todaysDayOfWeekIndex = todaysDayOfWeek - 1;

        if (todaysDayOfWeekIndex <= 0) {
            todaysDayOfWeekIndex += 7;
        }
        return todaysDayOfWeekIndex;
    }

    
    /**
     * Shows a modal "Please wait" dialog that the user cannot cancel. It stays up until listener1
     * or onDestroy dismisses it.
     */
    private void showdialog(){
    	
    	
    pd = new ProgressDialog(activity);
	pd.setCancelable(false);
	pd.setMessage("Please wait...");
	pd.show();
  }
    
    
    
    @Override
    public void onDestroy() {
	    super.onDestroy();
	   
	    // Dismisses a still-visible progress dialog so it is not left attached to an activity that
	    // is going away.
	    if(pd != null && pd.isShowing())
	    	pd.dismiss();
	}
   
  
    
    /**
     * Receives the result of both the place and update tasks. It closes the progress dialog,
     * records the action code, then shows a plain error alert on failure, or clears the basket
     * flag and shows the success popup.
     */
    FBMeAsyncTask.OnTaskComplete listener1 = new FBMeAsyncTask.OnTaskComplete() {
		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			
			if(pd != null && pd.isShowing())
				pd.dismiss();
          	
			// msg must hold the text and a numeric action code separated by "@", e.g. "Done@1"
			// gives text "Done" and orderAction 1. The code is parsed before result is checked, so
			// failures must carry it too.
			String [] datas=msg.split("@");
			orderAction=Integer.parseInt(datas[1]);
			if(!result)
            MessageAlert(datas[0]);
            
			else
			{
				AppPreferences.ClearIsFromMyAutoShipBasket(activity);
		    	MessageAlerts(datas[0]);
			}
		}

		
	};
     
	
	/**
	 * Shows the message as the dialog title with only an OK button, which just closes the dialog.
	 */
	private void MessageAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// set title
		alertDialogBuilder.setTitle(message);

		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {

							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Fills the custom top_bar layout. When orderAction is 1, the server text becomes the title
	 * and the message reports a new order; any other code gets a fixed "updated" title and
	 * message.
	 */
	private void MessageAlerts(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	LayoutInflater layoutInflater = LayoutInflater.from(activity);
    	View v1 =layoutInflater.inflate(R.layout.top_bar, null);
    	String msg="";
    	if(orderAction==1)
    	{
    		msg="You have successfully placed auto-ship order";
    		((TextView) v1.findViewById(R.id.pop_up_message)).setText(msg);
    		((TextView) v1.findViewById(R.id.pop_up_title)).setText(message);
    	}else
    	{
    		msg="You have successfully updated your auto-ship order";
    		((TextView) v1.findViewById(R.id.pop_up_message)).setText(msg);
    		((TextView) v1.findViewById(R.id.pop_up_title)).setText("Auto-ship Order Updated");
    	}
    	dialog.setView(v1);
    	dialog.setPositiveButton("Done", new DialogInterface.OnClickListener()
    	{
    	  public void onClick(DialogInterface dialog,int which)
    	  {
    		    
    		     // Two pops leave both this screen and the one beneath it on the back stack, then
    		     // promotion is reset to 0.
    		     getFragmentManager().popBackStack();
    		     getFragmentManager().popBackStack();
                  AppUtils.promotion=0;
    		     dialog.dismiss();
    	  }
    	});
    	
    	AlertDialog d=dialog.create();
    	d.show();
	}

	 
	boolean flag;

	@Override
	public void onAutoShipListFetchedFinished(ArrayList<Product> listorderProducts, List<String> strings) {
		AppUtils.autoselectedDaysIndexes.clear();
		for (String s : strings) {
			AppUtils.autoselectedDaysIndexes.add(Integer.parseInt(s));
		}
		chkDaily.setChecked(false);

		if (AppUtils.autoselectedDaysIndexes.size() == 7) {
			setallchecked(true);
			chkDaily.setChecked(true);
		} else if (AppUtils.autoselectedDaysIndexes.size() == 0)
			setallchecked(false);
		else {
			// Unlike the restore in setupView, each box is set both on and off here, so earlier
			// local ticks that the server does not list are removed.
			chkMon.setChecked(AppUtils.autoselectedDaysIndexes.contains(1));
			chkTue.setChecked(AppUtils.autoselectedDaysIndexes.contains(2));
			chkWed.setChecked(AppUtils.autoselectedDaysIndexes.contains(3));
			chkThu.setChecked(AppUtils.autoselectedDaysIndexes.contains(4));
			chkFri.setChecked(AppUtils.autoselectedDaysIndexes.contains(5));
			chkSat.setChecked(AppUtils.autoselectedDaysIndexes.contains(6));
			chkSun.setChecked(AppUtils.autoselectedDaysIndexes.contains(7));
			calculateAndDisplayNextOrderDate();
		}
	}

	@Override
	public void onTaskFinished(boolean result, NextOrder nextOrder, String msg, String reqsubmit, int posission) {
		if (result) {
			showdialog();
			if (AppPreferences.getNextDate(activity).equals("")) {
				flag = true;
				new PlaceautoorderAsyncTask(activity, listener1).execute();
			} else {
				new UpdateAutoOrderAsyncTask(activity, listener1).execute();
			}
		} else {
			AppUtils.openUtilityDialog(activity, msg);
		}
	}
}
