/*
 * Runs the app's navigation drawer. Taps on drawer rows become integer positions that go to the
 * host activity through NavigationDrawerCallbacks. The drawer shows either a logged-in or a
 * logged-out block, based on AppPreferences. The host must implement the callback interface, which
 * onAttach enforces, and must call setUp with its DrawerLayout; until then the static drawer and
 * toggle fields stay null. Opening the drawer refreshes the next order date through
 * GetnextDateAsyncTask, which reports back to onTaskCompleted. Signing out clears stored
 * preferences, the cart, shared AppUtils state and social sessions, then restarts at
 * SplashActivity.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.SplashActivity;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetnextDateAsyncTask;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.MomentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements
        View.OnClickListener, FBMeAsyncTask.OnTaskComplete {

    /**
     * Remember the position of the selected item.
     */
    public int mCurrentSelectedPosition = 1;
    /**
     * Shared preference key tracking whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Toggle tying the action bar to the drawer.
     */
    public static ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds an instance of the Drawer Layout.
     */
    public static DrawerLayout mDrawerLayout;
    /**
     * Holds a reference to the Google API Client.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Key for saving the selected position in the instance state.
     */
    private final static String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Used for referencing the relMyProfile drawer item.
     */
    private RelativeLayout relMyProfile;
    /**
     * Used for referencing the relAutoShip drawer item.
     */
    private RelativeLayout relAutoShip;
    /**
     * Used for referencing the relMyAutoship drawer item.
     */
    private RelativeLayout relMyAutoship;
    /**
     * Used for referencing the relSettings and relAboutUs drawer items.
     */
    private RelativeLayout relSettings, relAboutUs;
    /**
     * Used for referencing the relPlaceOrder drawer items.
     */
    private RelativeLayout relPlaceOrder, relPlaceOrders;
    /**
     * txtDate shows the stored next date reformatted as weekday, month abbreviation and day;
     * date_order is its container and is hidden when onDrawerOpened cannot parse that date.
     */
    private TextView txtDate;
    private LinearLayout date_order;

    /**
     * Used for referencing the relSupport drawer items.
     */
    private RelativeLayout relSupport, relSupports;
    /**
     * Used for referencing relSignOut and the remaining drawer items.
     */
    private RelativeLayout relSignOut, relAbout,relMessage,relHelp,relRegister,relPromotion,relPayment;
    /**
     * Rows that onClick maps to positions 2 and 3.
     */
    private android.widget.RelativeLayout relMyOrder,relNotification;
    /**
     * Rows that onClick maps to positions 17 and 18.
     */
    private RelativeLayout relMyAccount, relOrderHistory;
    /**
     * linregister is shown while the user is logged out and linlogin while logged in; onCreateView
     * and every drawer open and close leave exactly one of them visible.
     */
    private LinearLayout linregister,linlogin;
    /**
     * Both buttons open the store listing; the drawer shows them only while
     * AppUtils.UPDATE_AVIALABLE is true at the moment it opens.
     */
    private Button update1, update2;
    /**
     * Last position passed to selectItem; it is written there and read nowhere in this class.
     */
    private int preSelected;
    /**
     * A reference to the drawer's container view.
     */
    private View mFragmentContainerView;
    /**
     * Indicates whether the user has touched or learned about the drawer.
     */
    private boolean mUserLearnedDrawer;
    /**
     * A flag that keeps track of the drawer's instanced state.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Keeps track of the activity starting this fragment.
     */
    private Activity activity;
    /**
     * Image buttons that onClick maps to positions 9 to 12.
     */
    private ImageView imgFb,imgGp,imgfamily,imgmail;

    /**
     * onAttach has already run, so activity is set and mCallbacks is the host; the selection made
     * here reaches the host during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False on a first run, which lets setUp open the drawer automatically.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);
        // A saved bundle means recreation: restore the position and suppress the automatic open in
        // setUp.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        // A logged-in user with an empty first address line is sent to position 4, the profile row
        // in onClick, with AppUtils.profile set to 1. Everyone else gets the restored position, or
        // the default 1.
        if(!AppPreferences.isUserLoggedOut(activity)&&AppPreferences.getadd1(activity).equals("")) {
            AppUtils.profile = 1;
            selectItem(4);
        }else{
            selectItem(mCurrentSelectedPosition);
        }

        // Built but not connected here; logout only clears the account when the client is already
        // connected.
        mGoogleApiClient=new GoogleApiClient.Builder(activity)
        .addApi(Plus.API, Plus.PlusOptions.builder().addActivityTypes(MomentUtil.ACTIONS).build())
        .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }
    /**
     * Changes the position that onSaveInstanceState stores, without notifying the host or closing
     * the drawer; selectItem itself never updates mCurrentSelectedPosition.
     */
    public void setvalue(int pos){
        mCurrentSelectedPosition=pos;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment's onCreateOptionsMenu and onPrepareOptionsMenu take part in the
        // activity's menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        setHasOptionsMenu(true);
            update1=(android.widget.Button)view.findViewById(R.id.bupdate1);
            update2=(android.widget.Button)view.findViewById(R.id.bupdate2);
            date_order = (LinearLayout) view.findViewById(R.id.date_order);
            relAutoShip = (android.widget.RelativeLayout) view.findViewById(R.id.rel_auto_ship);

        relMyAutoship = (android.widget.RelativeLayout) view.findViewById(R.id.rel_Auto);
        relMyOrder = (RelativeLayout) view.findViewById(R.id.rel_MyOrders);
        relNotification = (RelativeLayout) view.findViewById(R.id.rel_Notification);
        relMyAccount = (RelativeLayout) view.findViewById(R.id.rel_my_account);
        relOrderHistory = (RelativeLayout) view.findViewById(R.id.rel_order_history);
        relMyProfile =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Profile);
        relSettings =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Setting);
        relAboutUs = (android.widget.RelativeLayout) view.findViewById(R.id.rel_About);
        relMessage=(android.widget.RelativeLayout) view.findViewById(R.id.rel_Message);
        relPlaceOrder =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Order);
        relPlaceOrders =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Orders);
        relSupport =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Support);
        relSupports =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_Supports);
        relSignOut =  (android.widget.RelativeLayout) view.findViewById(R.id.rel_SignOut);
        relPayment= (android.widget.RelativeLayout) view.findViewById(R.id.rel_payment);
        relPromotion= (android.widget.RelativeLayout) view.findViewById(R.id.rel_promotion);
        relAbout=(android.widget.RelativeLayout) view.findViewById(R.id.rel_Abouts);
        relRegister=(android.widget.RelativeLayout) view.findViewById(R.id.rel_Register);
        relHelp=(android.widget.RelativeLayout) view.findViewById(R.id.rel_Enable);

        linregister=(LinearLayout) view.findViewById(R.id.linLogout);
        linlogin=(LinearLayout) view.findViewById(R.id.linMain);
        txtDate=(TextView) view.findViewById(R.id.txt_Date);
        imgFb=(ImageView) view.findViewById(R.id.imgfb);
        imgGp=(ImageView) view.findViewById(R.id.imgGp);
        imgmail=(ImageView) view.findViewById(R.id.imgMail);
        imgfamily=(ImageView) view.findViewById(R.id.imgfamily);
        // Assign the current version name to our UI
        String versionName = getAppVersionName(activity);
        // Null when the package lookup failed; both labels then keep their layout text.
        if (versionName != null) {
            ((TextView) view.findViewById(R.id.version1)).setText("App Version "+ versionName);
            ((TextView) view.findViewById(R.id.version2)).setText("App Version "+ versionName);
        }
        // Initial choice of menu block. The drawer listener in setUp repeats this on every open
        // and close, so a login or logout made elsewhere shows up next time.
        if(AppPreferences.isUserLoggedOut(activity))
        {  linregister.setVisibility(View.VISIBLE);
            linlogin.setVisibility(View.GONE);

        }
        else
        {    linregister.setVisibility(View.GONE);
            linlogin.setVisibility(View.VISIBLE);
        }
        // Handle UI click listeners
        relMyAutoship.setOnClickListener(this);
        relSettings.setOnClickListener(this);
        relMyOrder.setOnClickListener(this);
        relNotification.setOnClickListener(this);
        relMyAccount.setOnClickListener(this);
        relOrderHistory.setOnClickListener(this);
        relMyProfile.setOnClickListener(this);
        relAboutUs.setOnClickListener(this);
        relMessage.setOnClickListener(this);
        relPlaceOrder.setOnClickListener(this);
        relPlaceOrders.setOnClickListener(this);
        relSupport.setOnClickListener(this);
        relSignOut.setOnClickListener(this);
        relAbout.setOnClickListener(this);
        relRegister.setOnClickListener(this);
        relSupports.setOnClickListener(this);
        relHelp.setOnClickListener(this);
        relPayment.setOnClickListener(this);
        relPromotion.setOnClickListener(this);
        relAutoShip.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        imgGp.setOnClickListener(this);
        imgmail.setOnClickListener(this);
        imgfamily.setOnClickListener(this);
        // Every row, icon and button shares this fragment as its listener, and onClick tells them
        // apart by identity.
        update1.setOnClickListener(this);
        update2.setOnClickListener(this);

        return view;
    }

    /**
     * Reads versionName from the app's own package info; on NameNotFoundException it prints the
     * trace and returns null.
     */
    private String getAppVersionName(Activity avtivity) {
        String version = null;
        PackageManager manager = avtivity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    avtivity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Finds the view with id overlay inside v, shows it, and hides it again on the first tap on
     * it.
     */
    private void showOverLayShownSplashActivity(View v){
        RelativeLayout overLayLayout = (RelativeLayout)v.findViewById(R.id.overlay);
        overLayLayout.setVisibility(View.VISIBLE);
        overLayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * False before setUp, while mDrawerLayout is still null.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * @param fragmentId The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Requires the fragment to be attached so activity is non-null, and requires the activity
        // to have an action bar, which is dereferenced below.
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Set up the drawer shadow
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Set the action bar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Besides toggling the drawer from the action bar's home button, this subclass refreshes
        // the drawer contents on each open and close.
        mDrawerToggle = new ActionBarDrawerToggle(activity,mDrawerLayout,R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer callbacks can fire after the fragment has been removed, when the
                // activity and views it would touch no longer belong to it.
                if (!isAdded()) { return; }
                if(AppPreferences.isUserLoggedOut(activity))
                {  linregister.setVisibility(View.VISIBLE);
                    linlogin.setVisibility(View.GONE);

                }
                else
                {linregister.setVisibility(View.GONE);
                    linlogin.setVisibility(View.VISIBLE);
                }
                activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) { return; }

                if(AppPreferences.isUserLoggedOut(activity))
                {
                    linregister.setVisibility(View.VISIBLE);
                    linlogin.setVisibility(View.GONE);
                }
                else
                {
                    linregister.setVisibility(View.GONE);
                    linlogin.setVisibility(View.VISIBLE);
                    // The date is fetched only when logged in and online. The task calls back
                    // onTaskCompleted, which re-renders the date; meanwhile the currently stored
                    // date is shown straight away below.
                    if(AppUtils.checkInternetConnection(activity)) {
                        GetnextDateAsyncTask object = new GetnextDateAsyncTask(activity, NavigationDrawerFragment.this);
                        object.execute();
                    }
                    // Converts the stored date-time pattern into short display form. An empty
                    // stored value, as left by logout, fails to parse and hides the row.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat sdf1=new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                    try {
                        Date d = sdf.parse(AppPreferences.getNextDate(activity).trim());
                        txtDate.setText(sdf1.format(d));
                        date_order.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        date_order.setVisibility(View.GONE);
                    }
                }
                // Persisted once, so after the first manual open setUp no longer opens the drawer
                // on startup.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                // UPDATE_AVIALABLE is a shared static flag; it is read at each open, so a value
                // set while the drawer is closed shows up on the next open.
                if(AppUtils.UPDATE_AVIALABLE)
                {
                   update1.setVisibility(View.VISIBLE);
                    update2.setVisibility(View.VISIBLE);
                }
                else {  update1.setVisibility(View.GONE);
                    update2.setVisibility(View.GONE);
                }
                activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Sync the toggle state once the layout has been posted.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registers the toggle so the open and close overrides above receive drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Tells the host about the position, closes the drawer, then records the position. It is
     * synchronized, so concurrent callers run one at a time on this fragment. With mCallbacks null
     * (before attach or after detach) only the drawer close and the record happen.
     */
    public synchronized void selectItem(int position){
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
        // Any exception from closing the drawer is swallowed, so selection still completes when no
        // drawer is set up.
        try{
            if(mDrawerLayout != null)
                mDrawerLayout.closeDrawer(mFragmentContainerView);
        }catch (Exception ex){}
        preSelected=position;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later selectItem calls do not reach a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mCurrentSelectedPosition, which changes only through setvalue or a restore, not
        // through selectItem.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mDrawerToggle is created in setUp, so setUp must have run before any configuration
        // change reaches here.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the drawer is open, the action bar shows the app title with a transparent icon
        // instead of the screen's own.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every item in the menu, including the activity's, while the drawer is open, and
        // shows them all while it is closed.
        boolean drawerOpen = isDrawerOpen();
        hideMenuItems(menu, !drawerOpen);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * This method hides/shows the menu items dependent on the OnPrepareOptionsMenu
     * being implemented in the parent activity.
     */
    private void hideMenuItems(Menu menu, boolean visible) {
        // Walks the menu by index and sets the same visibility on each item.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }
    }

    /**
     * This method initialises the icon and title ActionBar view in the navigation drawer.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("iOrderFresh");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items go to
        // the default handling.
        return (mDrawerToggle.onOptionsItemSelected(item)) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * This method returns the current ActionBar instance.
     */
    private ActionBar getActionBar() {
        return activity.getActionBar();

    }

    @Override
    public void onClick(View v) {
        // Dispatch table from tapped view to drawer position. Some rows share a position:
        // relAboutUs and relAbout both give 6, relSupport and relSupports both give 13, and
        // relPlaceOrder and relPlaceOrders both give 1. Sign-out, help and the update buttons do
        // not select a position.
        if(v.equals(relMyAutoship)){
            selectItem(0);
        }else if(v.equals(relPlaceOrder)){
            // Only this place-order row clears the autoship-basket and one-time-order editing
            // flags, and it empties AppUtils.automap only when an edit was in progress;
            // relPlaceOrders selects 1 without clearing anything.
            if(AppPreferences.isFromMyAutoShipBasket(activity)){
                AppPreferences.ClearIsFromMyAutoShipBasket(activity);
            }
            if(AppPreferences.isEditingOneTimeOrder(activity)){
                AppPreferences.clearEditingOneTimeOrder(activity);
                    AppUtils.automap.clear();
            }
            selectItem(1);
        }else if(v.equals(relMyOrder)){
            selectItem(2);
        }else if(v.equals(relNotification)){
            selectItem(3);
        }else if(v.equals(relMyProfile)){
            selectItem(4);
        }else if(v.equals(relSettings)){
            selectItem(5);
        }else if(v.equals(relAboutUs)){
            selectItem(6);
        }else if(v.equals(relMessage)){
            selectItem(7);
        }else if(v.equals(relAbout)){
            selectItem(6);
        }else if(v.equals(relRegister)){
            selectItem(8);
        }else if(v.equals(imgFb)){
            selectItem(9);
        }else if(v.equals(imgGp)){
            selectItem(10);
        }else if(v.equals(imgmail)){
            selectItem(11);
        }else if(v.equals(imgfamily)){
            selectItem(12);
        }else if(v.equals(relSupport)){
            selectItem(13);
        }else if(v.equals(relSupports)){
            selectItem(13);
        }else if(v.equals(relPlaceOrders)){
            selectItem(1);
        }else if(v.equals(relSignOut)){
            openDialog(activity);
        }else if(v.equals(relHelp)){
            // Help closes the drawer itself because it bypasses selectItem, then resets the help
            // state through AppUtils.
            if(mDrawerLayout != null)
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            AppUtils.resetHelp(activity);
        }else if(v.equals(relPayment)){
            selectItem(14);
        }else if(v.equals(relAutoShip)){
                selectItem(15);
        }else if(v.equals(relPromotion)){
            selectItem(16);
        }else if(v.equals(relMyAccount)){
            selectItem(17);
        }else if(v.equals(relOrderHistory)){
            selectItem(18);
        }else if(v.equals(update1)){
            goToMarket();
        }else if(v.equals(update2)){
            goToMarket();
        }
    }

    /**
     * First tries the store app's market-scheme URI for this package; if no activity can handle
     * it, it opens the web listing for the same package instead.
     */
    private void goToMarket() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     *This method is called when user signs out from the application and
     * also the states stored in SharedPrefernces in the application context
     * are cleared.This method also clears the values in the SharedPrefernces
     * and disconnects from Google Client.
     */
    private void logout(){
        // Blanks every stored user field. setUserLoggedOut(true) is what makes the drawer, and the
        // address check in onCreate, treat the user as logged out from now on.
        AppPreferences.setphone(activity,"");
        AppPreferences.setAppuserId(activity,0);
        AppPreferences.setcity(activity,"");
        AppPreferences.setcityid(activity,"");
        AppPreferences.setloc(activity,"");
        AppPreferences.setlocid(activity,"");
        AppPreferences.setCredit(activity,"");
        AppPreferences.setemail(activity,"");
        AppPreferences.setfName(activity,"");
        AppPreferences.setActive(activity,false);
        AppPreferences.setuserid(activity,"");
        AppPreferences.setUserLoggedOut(activity,true);
        AppPreferences.setadd1(activity,"");
        AppPreferences.setadd2(activity,"");
        AppPreferences.setadd3(activity,"");
        AppPreferences.setLogintype(activity,"");
        AppPreferences.setNextDate(activity,"");
        AppPreferences.setFbId(activity,"");
        AppPreferences.setCurrent(activity,"");
        AppPreferences.setOrderPlaced(activity, false);
        AppPreferences.ClearIsFromMyAutoShipBasket(activity);
        AppUtils.automap.clear();
        // The cart table is emptied between an explicit open and close of the shared DbManager
        // database.
        DbManager.getInstance().openDatabase();
        DbManager.getInstance().deleteFromCart();
        DbManager.getInstance().closeDatabase();
        // Clears the shared static AppUtils selection state, so another user starts without the
        // previous autoship days or dates.
        AppUtils.autoselectedDaysIndexes.clear();
        AppUtils.autodate="";
        AppUtils.date="";
        AppUtils.isChecked=true;
        // Closes the Facebook session and clears its tokens only when AppUtils reports one active.
        if(AppUtils.isSessionActive()) {
            Session session = Session.getActiveSession();
            session.closeAndClearTokenInformation();
        }

        // Clears the default Google account so the next Google sign-in asks again, then reconnects
        // the client.
        if(mGoogleApiClient.isConnected()){
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
        // Restarts at the splash screen and finishes the host activity, which also detaches this
        // fragment.
        startActivity(new Intent(activity,SplashActivity.class));
        activity.finish();

    }

    /**
     * Sets the lock mode of the Drawer Layout.
     * @param val
     */
    public void setDrawer(int val){
        // val is a DrawerLayout lock-mode constant; mDrawerLayout is only set in setUp, so setUp
        // must have run first.
        mDrawerLayout.setDrawerLockMode(val);
    }

    /**Asking user sign out confirmation*/
    public void openDialog(Context ctx){
        // The positive button is labelled Cancel and only dismisses the dialog and closes the
        // drawers; the negative button labelled Sign Out runs logout before dismissing.
        AlertDialog.Builder dialog=new AlertDialog.Builder(ctx);
        dialog.setTitle("Alert!");
        dialog.setCancelable(true);
        dialog.setMessage("Are you sure want to sign out?");
        dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Action for "Cancel".
                dialog.dismiss();
                mDrawerLayout.closeDrawers();
            }
        });
        dialog.setNegativeButton("Sign Out", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Action for "Sign Out".
                logout();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Must be implemented by the host activity; it receives each position chosen in onClick,
     * onCreate or an external selectItem call.
     */
    public static interface NavigationDrawerCallbacks{
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onTaskCompleted( Boolean result, String msg) {
        if(!AppPreferences.isUserLoggedOut(activity)) {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdf1=new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
            try {
                Date d = sdf.parse(AppPreferences.getNextDate(activity).trim());
                txtDate.setText(sdf1.format(d));
                date_order.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

}
