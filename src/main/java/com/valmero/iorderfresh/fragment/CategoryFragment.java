/*
 * Shows the store's home screen: a scrollable list of product categories read from the local
 * database, with rotating image and text banners above it. onAttach and onCreate prepare the
 * shared Handler, the banner runnables, the screen size and a receiver that reloads categories
 * when an "IOF_SERVICE" broadcast arrives. onCreateView inflates the layout, and setupView starts
 * two banner fetches: a web service call that feeds the ViewPager and the Daily/Flash images, and
 * BannerAsyncTask, whose callback feeds the ViewAnimator and the text ticker. getdata fills info
 * with one Category per active row, adding subcategory names, product names and a product count,
 * then setAdapter binds the list. Tapping a category or a banner pushes a SubCategoryFragment or a
 * ProductListFragment onto the back stack, and the banner runnables are removed in onPause and
 * onDestroyView.
 */
package com.valmero.iorderfresh.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView1;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.CategoryListAdapter;
import com.valmero.iorderfresh.adapter.SlidingImage_Adapter;
import com.valmero.iorderfresh.asynctask.BannerAsyncTask;
import com.valmero.iorderfresh.asynctask.GetInvoicesListApiAsyncTask;
import com.valmero.iorderfresh.dao.Banner;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.ui.ExpandableHeightListView;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.Methods;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements
		AdapterView.OnItemClickListener,
		GetInvoicesListApiAsyncTask.GetInvoicesListFinishedListener,
		BannerAsyncTask.BannerTaskFinishedListener {
	private Activity activity;
	private ExpandableHeightListView list;
	private ArrayList<Category> info;
	private CategoryListAdapter adapter;
	/**
	 * Banner size in pixels: width is the full screen width and height is width / 1.6, so a 1080
	 * px wide screen gives 675 px.
	 */
	private int width, height;
	private float startX;
	private ScrollView scroll;
	private GestureDetector detectorCompat;
	private ViewAnimator banner;
	private Handler bannerHandler;
	private TextView tv;
	private CirclePageIndicator indicator;
	// Banner
	static private ViewPager mPager;
	/**
	 * Index of the next page the auto-advance timer will show; onPageSelected overwrites it when
	 * the user swipes.
	 */
	private static int currentPage = 0;
	private static int NUM_PAGES = 0;
	/**
	 * Delays in milliseconds: 4000 between image banner changes, 5000 between text banner titles.
	 */
	private final int BANNER_DELAY = 4000, BANNER_DELAY_TEXT = 5000;
	private ProgressBar bannner_progress, list_no_data;
	private BannerControllerThread bannerControllerThread;
	/**
	 * Banners from the web service, kept only when their AndroidImage is not JSON null; both the
	 * pager and the Daily/Flash click handlers read from this list.
	 */
	List<Banner> bannerArrayList = new ArrayList<Banner>();
	private int Height;
	private ImageLoader loader;
	/**
	 * Set once onBannerTaskFinished has stored banners, so onResume knows it can rebuild the
	 * animator and restart rotation.
	 */
	private boolean bannerFetched;
	private ArrayList<Banner> imageBannerArrayList, textBannerArrayList;
	private SlidingImage_Adapter imageAdapter;
	private Button reorder;
	private BannerTextControllerThread bannertextControllerThread;
	/**
	 * Index of the next text banner to show; because the runnable increments it after setting the
	 * title, textCount - 1 is the title currently on screen.
	 */
	private int textCount = 0;
	private ImageView img;
	private Boolean isstoppedbanner = false;
	private Timer swipeTimer;

	private NetworkImageView1 banner_3, banner_2;

	public CategoryFragment() {
	}

	/**
	 * The Handler is created here, on the main thread, so every runnable posted to it touches
	 * views safely. Each runnable is created once so that removeCallbacks in onPause,
	 * onDestroyView and the gesture code removes the very instance that was posted.
	 */
	@Override
	public void onAttach(Activity activity1) {
		super.onAttach(activity1);
		activity = activity1;
		loader = MySingleton.getInstance(activity1).getImageLoader();
		bannerHandler = new Handler();
		bannerControllerThread = new BannerControllerThread();
		bannertextControllerThread = new BannerTextControllerThread();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered for the life of the fragment and unregistered in onDestroy; each broadcast
		// reloads the category list.
		activity.registerReceiver(receiver, new IntentFilter("IOF_SERVICE"));
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Log.e("ID", AppPreferences.getuserid(activity));
		width = metrics.widthPixels;
		height = (int) (width / 1.6);
		info = new ArrayList<Category>();
		// Sends one Google Analytics screen-view hit naming this screen.
		MySingleton application = (MySingleton) activity.getApplication();
		Tracker t = application.getTracker(MySingleton.TrackerName.APP_TRACKER);
		t.setScreenName("Category home");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Stretches the overlay to the full display size in pixels and shows it; a tap anywhere on it
	 * hides it again.
	 */
	private void showOverLayShownSplashActivity(View v) {
		RelativeLayout overLayLayout = (RelativeLayout) v
				.findViewById(R.id.overlay);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				width, height);

		overLayLayout.setLayoutParams(parms);

		overLayLayout.setVisibility(View.VISIBLE);
		overLayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View overlayView) {

				overlayView.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * onReceive posts getdata to a new Handler on the receiving thread instead of calling it
	 * directly, so the database reload runs after the broadcast callback has returned.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("DANGER", "Updated......");
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					getdata();
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.category, container, false);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		bannner_progress = (ProgressBar) view
				.findViewById(R.id.bannner_progress);
		banner = (ViewAnimator) view.findViewById(R.id.banner);
		scroll = (ScrollView) view.findViewById(R.id.scroll);
		detectorCompat = new GestureDetector(activity,
				new BannerGestureDetector());
		// Banner touches go to the gesture detector, which handles swipes and taps on the image
		// animator.
		banner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detectorCompat.onTouchEvent(event);
			}
		});
		// Any exception from setupView is discarded so that view creation goes on.
		try {
			setupView(view);
		} catch (Exception e) {
		}

		tv = (TextView) view.findViewById(R.id.msg);
		// Opens a dialog with the details of the title shown now, then restarts the text rotation
		// so the next title waits a full 5000 ms after the tap.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Perform action on click
				if (textBannerArrayList != null && textBannerArrayList.size() > 0) {
					AppUtils.openUtilityDialog(
							activity,
							(textBannerArrayList.get(textCount - 1))
									.getBannerDetails());
					bannerHandler.removeCallbacks(bannertextControllerThread);
					bannerHandler.postDelayed(bannertextControllerThread,
							BANNER_DELAY_TEXT);
				}
			}
		});
		img = (ImageView) view.findViewById(R.id.imgInfo);
		// Same behaviour as the text tap handler, for the info icon next to the text banner.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Perform action on click
				if (textBannerArrayList != null && textBannerArrayList.size() > 0) {
					AppUtils.openUtilityDialog(
							activity,
							(textBannerArrayList.get(textCount - 1))
									.getBannerDetails());
					bannerHandler.removeCallbacks(bannertextControllerThread);
					bannerHandler.postDelayed(bannertextControllerThread,
							BANNER_DELAY_TEXT);
				}
			}
		});

		// info keeps its rows when the view is recreated from the back stack, so a filled list is
		// rebound without a new query. Otherwise the list loads from the database only when the
		// local-data preference is set. If it is not set, the progress bar shows until a broadcast
		// triggers getdata.
		if (info.size() > 0) {
			setAdapter();
		} else {
			if (AppPreferences.getUpdateFromLocal(activity)) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						getdata();
					}
				});
			} else {
				list_no_data.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		}
		if (AppPreferences.isOverLayShownCatagory(activity
				.getApplicationContext()) == false) {
			showOverLayShownSplashActivity(view);
		}
		// The invoice list is fetched only for a logged-in user; its result arrives in
		// onInvoicesListFetchedFinished.
		if (!AppPreferences.isUserLoggedOut(activity)) {
			new GetInvoicesListApiAsyncTask(activity, this, false)
					.execute();
		}
		return view;
	}

	/**
	 * Binds the pager and indicator to bannerArrayList and starts auto-advance. The indicator
	 * radius is 6 dp turned into pixels, so density 3 gives 18 px. The Timer fires every 3800 ms
	 * on a background thread, so it only posts Update to a main-thread Handler. Update wraps
	 * currentPage to 0 when it reaches NUM_PAGES and then post-increments it: with 3 pages it
	 * shows 0, 1, 2, 0, and so on. Any earlier timer is cancelled first so that repeated calls
	 * never stack timers.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void setBannerHeader() {

		mPager.setAdapter(new SlidingImage_Adapter(getActivity(),
				bannerArrayList));

		indicator.setViewPager(mPager);
		final float density = getResources().getDisplayMetrics().density;

		indicator.setRadius(6 * density);

		NUM_PAGES = bannerArrayList.size();

		// Auto start of viewpager

		final Handler handler = new Handler();

		final Runnable Update = new Runnable() {
			public void run() {
				if (currentPage == NUM_PAGES) {
					currentPage = 0;
				}
				mPager.setCurrentItem(currentPage++, true);
			}
		};

		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(Update);
			}
		}, BANNER_DELAY - 200, BANNER_DELAY - 200);

		// Pager listener over indicator

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;

			}

			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int pos) {

			}
		});

	}

	/**
	 * Returns true when at least one active subcategory row has catid as its parent. moveToFirst
	 * is false on an empty cursor, and any exception also gives false. The cursor and the database
	 * are closed in finally on every path.
	 */
	private boolean checkForSubCategories(int catid) {

		String query;
		Cursor curs = null;
		boolean hasVal = false;
		try {

			query = "SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '"
					+ catid
					+ "' and cat_active = '1' and cat_deleted ='1' order by cat_sort";

			DbManager.getInstance().openDatabase();
			curs = DbManager.getInstance().getDetails(query);
			hasVal = curs.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curs != null) {
				curs.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		return hasVal;
	}

	/**
	 * Shows the next text banner title every 5000 ms and re-posts itself, so it runs until removed
	 * from bannerHandler. textCount wraps to 0 once it reaches the list size. With an empty list
	 * it neither updates nor re-posts. It is posted only after onBannerTaskFinished has assigned
	 * textBannerArrayList.
	 */
	class BannerTextControllerThread implements Runnable {

		@Override
		public void run() {
			if (textBannerArrayList.size() > 0) {
				img.setVisibility(View.VISIBLE);
				if (textCount == textBannerArrayList.size()) {
					textCount = 0;
				}

				tv.setText(((textBannerArrayList.get(textCount)))
						.getBannerTitle());
				bannerHandler.postDelayed(this, BANNER_DELAY_TEXT);
				textCount++;
			}
		}
	}

	/**
	 * Moves the animator to its next image every 4000 ms. It re-posts itself only while there are
	 * at least two children, so with zero or one image the rotation stops.
	 */
	class BannerControllerThread implements Runnable {

		@Override
		public void run() {
			if (banner.getChildCount() > 1) {
				banner.setOutAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.exit_banner));
				banner.setInAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.enter_banner));
				banner.showNext();
				bannerHandler.postDelayed(this, BANNER_DELAY);
			}

		}
	}

	/**
	 * onDown returns true so the detector keeps the rest of the gesture and can report flings and
	 * confirmed taps.
	 */
	class BannerGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling with more than 250 px of vertical travel is treated as a scroll and
				// ignored. A horizontal move over 120 px at more than 200 px/s counts as a swipe:
				// a start at x=600 and an end at x=400 moves 200 px left and shows the next image.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

					banner.setOutAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.exit_banner));
					banner.setInAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.enter_banner));
					banner.showNext();
					// After a manual swipe the pending auto-advance is removed and posted again
					// 3000 ms later, so only one copy stays queued.
					bannerHandler.removeCallbacks(bannerControllerThread);
					bannerHandler.postDelayed(bannerControllerThread, 3000);
				} else if (e2.getX() - e1.getX() > 120
						&& Math.abs(velocityX) > 200) {
					banner.setOutAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.exit_banner_rev));
					banner.setInAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.enter_banner_rev));
					banner.showPrevious();
					bannerHandler.removeCallbacks(bannerControllerThread);
					bannerHandler.postDelayed(bannerControllerThread, 3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/**
		 * The displayed child index picks the banner because setBanner adds the children in the
		 * same order as imageBannerArrayList. A numeric navigation key is taken as a category id
		 * and opens that category through a simulated list click. A non-numeric key makes
		 * Integer.valueOf throw, and the catch branch then handles it as a menu key.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			try {

				Banner bn = imageBannerArrayList.get(banner
						.getDisplayedChild());
				int navigate = Integer.valueOf((bn).getNavigationKey());
				if (info != null) {
					int i;
					for (i = 0; i < info.size(); i++) {
						if ((info.get(i).getCategoryId() == navigate)) {
							break;
						}
					}
					list.performItemClick(list.getAdapter()
							.getView(i, null, null), i, list
							.getItemIdAtPosition(i));
				}

			} catch (Exception e2) {
				try {

					// Menu keys work only for a logged-in user. Each known key sets the AppUtils
					// selector the target page reads, such as the MyOrder, profile, Payment or
					// promotion index, then switches MainActivity to a page number. Keys such as
					// menu_home or menu_faq only set BANNER_NAV.
					if (!AppPreferences.isUserLoggedOut(activity)) {

						String navString = imageBannerArrayList
								.get(banner.getDisplayedChild())
								.getNavigationKey();
						AppUtils.BANNER_NAV = true;
						if (navString.equals("menu_home")) {

						} else if (navString.equals("menu_upcoming_orders")) {
							AppUtils.MyOrder = 0;
							((MainActivity) activity).setPage(2);
						} else if (navString.equals("menu_delivered_orders")) {

							AppUtils.MyOrder = 1;
							((MainActivity) activity).setPage(2);
						} else if (navString.equals("menu_myautoship_basket")) {
							((MainActivity) activity).setPage(0);
						} else if (navString.equals("menu_add_address")) {

						} else if (navString.equals("menu_notification")) {
							((MainActivity) activity).setPage(3);
						} else if (navString.equals("menu_profile")) {

							AppUtils.profile = 0;
							((MainActivity) activity).setPage(4);
						} else if (navString.equals("menu_delivery_address")) {

							AppUtils.profile = 1;
							((MainActivity) activity).setPage(4);
						} else if (navString.equals("menu_paynow")) {
							AppUtils.Payment = 0;
							((MainActivity) activity).setPage(14);
						} else if (navString.equals("menu_credits")) {

							AppUtils.Payment = 1;
							((MainActivity) activity).setPage(14);
						} else if (navString.equals("menu_summary")) {

							AppUtils.Payment = 2;
							((MainActivity) activity).setPage(14);
						} else if (navString.equals("menu_share_earn")) {

							AppUtils.promotion = 0;
							((MainActivity) activity).setPage(16);
						} else if (navString.equals("menu_offers")) {

							AppUtils.promotion = 1;
							((MainActivity) activity).setPage(16);
						} else if (navString.equals("menu_settings")) {
							((MainActivity) activity).setPage(5);
						} else if (navString.equals("menu_terms_conditions")) {

						} else if (navString.equals("menu_privacy_policy")) {

						} else if (navString.equals("menu_faq")) {

						} else if (navString.equals("menu_support")) {
							((MainActivity) activity).setPage(13);
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return super.onDoubleTap(e);
		}
	}


	/**
	 * Rebuilds info from active Tbl_Category rows in cat_sort order. Each Category gets its
	 * subcategory names, the names of its priced products and a count label. A failure inside one
	 * category's extra queries is logged, and that category is still added. At the end the adapter
	 * is bound only when at least one row was read.
	 */
	private void getdata() {

		String query;
		Cursor curs = null;

		try {

			query = "SELECT * FROM Tbl_Category WHERE cat_active = '1' and cat_deleted ='1' order by cat_sort";

			DbManager.getInstance().openDatabase();
			curs = DbManager.getInstance().getDetails(query);
			Log.d("CurCount", "" + curs.getCount());
			// Cleared before filling so that repeated broadcasts replace the rows instead of
			// appending duplicates.
			info.clear();
			while (curs != null && curs.moveToNext()) {
				Category category = new Category();
				category.setCategoryId(curs.getInt(curs
						.getColumnIndex("cat_id")));
				category.setCategoryName(curs.getString(curs
						.getColumnIndex("cat_name")));
				category.setCategoryImage(curs.getString(curs
						.getColumnIndex("cat_image")));

				Cursor curs1 = null;
				String subCatId = null;

				try {

					query = "SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '"
							+ category.getCategoryId()
							+ "' and cat_active = '1' and cat_deleted ='1' order by cat_sort";

					DbManager.getInstance().openDatabase();
					curs1 = DbManager.getInstance().getDetails(query);

					String subCat = "";
					while (curs1 != null && curs1.moveToNext()) {
						// Only the first subcategory id, the lowest cat_sort, is kept; the
						// product-name query below is limited to it.
						if (subCatId == null) {
							subCatId = curs1.getString(curs1
									.getColumnIndex("cat_id"));
						}
						// Each name is added with a leading separator, so subcategories "A" and
						// "B" give ", A, B" and none gives "".
						subCat = subCat
								+ ", "
								+ curs1.getString(curs1
										.getColumnIndex("cat_name"));
					}
					category.setSubcategory(subCat);
					Log.e("SubCat", subCat);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (curs1 != null) {
						curs1.close();
					}
				}

				try {
					String cityId = AppPreferences.getcityid(activity);
					// Normalise the stored city id; non-positive ids fall back to the default city
					try {
						// A non-numeric stored id makes Integer.valueOf throw, and the id is then
						// kept exactly as stored.
						if (Integer.valueOf(cityId) > 0) {
							cityId = "" + Integer.valueOf(cityId);
						} else {
							cityId = "";
						}
					} catch (Exception e) {
					}

					// With sort fixed at 5, orderby is price_sort, so the queries built below sort
					// by price_sort and then case-insensitively.
					int sort = 5;
					String orderby = "";
					switch (sort) {
					case 1:
						orderby = "p_ename";
						break;
					case 2:
						orderby = "p_ename";
						break;
					case 3:
						orderby = "price_p";
						break;
					case 4:
						orderby = "price_p";
						break;
					case 5:
						orderby = "price_sort";
						break;
					default:
						break;
					}

					try {

						// When the category has subcategories, products are limited to the first
						// subcategory found above. An empty city id falls back to city id 3 in the
						// price join.
						if (checkForSubCategories(category.getCategoryId())) {
							if (orderby.equals("price_p")) {
								query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
										+ (cityId.equals("") ? 3 : cityId)
										+ "' and p.p_cid="
										+ category.getCategoryId()
										+ " and p.p_sub_cid="
										+ subCatId
										+ " order by " + orderby
										+ " ASC, p_ename COLLATE NOCASE ASC";
							} else {
								query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
										+ (cityId.equals("") ? 3 : cityId)
										+ "' and p.p_cid="
										+ category.getCategoryId()
										+ " and p.p_sub_cid="
										+ subCatId
										+ " order by " + orderby
										+ " COLLATE NOCASE ASC";
							}
						} else {
							if (orderby.equals("price_p")) {
								query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
										+ (cityId.equals("") ? 3 : cityId)
										+ "' and p.p_cid="
										+ category.getCategoryId()
										+ " order by " + orderby
										+ " ASC, p_ename COLLATE NOCASE ASC";
							} else {
								query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
										+ (cityId.equals("") ? 3 : cityId)
										+ "' and p.p_cid="
										+ category.getCategoryId()
										+ " order by " + orderby
										+ " COLLATE NOCASE ASC";
							}
						}

						DbManager.getInstance().openDatabase();
						Cursor curs2 = DbManager.getInstance().getDetails(query);
						String subpro = "";
						// Product names are joined with the same leading ", " separator as the
						// subcategory names.
						while (curs2 != null && curs2.moveToNext()) {
							subpro = subpro
									+ ", "
									+ curs2.getString(curs2
											.getColumnIndex("p_ename"));
						}
						category.setCat_products(subpro);
						if (curs2 != null) {
							curs2.close();
						}

					} catch (Exception e) {

					}

					// A non-empty subcategory string means products are counted only when their
					// subcategory is active and not deleted. Otherwise every active product in the
					// category is counted.
					if (category.getSubcategory().length() > 0) {
						query = "select * from Tbl_Product p INNER JOIN Tbl_category c on p.p_cid=c.cat_id INNER JOIN Tbl_Sub_Category s on  p.p_sub_cid=s.cat_id where c.cat_id="
								+ category.getCategoryId()
								+ " and  p.p_isactive='1' and p.p_isdelete='1' and s.cat_active='1' and s.cat_deleted='1'  ";
					} else {
						query = "select * from Tbl_Product p INNER JOIN Tbl_category c on p.p_cid=c.cat_id where c.cat_id="
								+ category.getCategoryId()
								+ " and  p.p_isactive='1' and p.p_isdelete='1'  ";

					}
					DbManager.getInstance().openDatabase();
					Cursor curs2 = DbManager.getInstance().getDetails(query);
					// Stored as a label, so 12 matching rows become "12 Products".
					category.setCount(curs2.getCount() + " Products");
					curs2.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				info.add(category);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curs != null) {
				curs.close();
			}
		}

		try {
			if (info.size() > 0) {
				setAdapter();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The adapter wraps the info list itself, so after getdata changes that list,
	 * notifyDataSetChanged is enough. The adapter is set on the list again because after view
	 * recreation list is a new widget. setExpanded lets the list take its full height inside the
	 * ScrollView, and the scroll then returns to the top.
	 */
	public void setAdapter() {
		if (adapter == null) {
			adapter = new CategoryListAdapter(activity, R.layout.category_row,
					info);
			list.setAdapter(adapter);
		} else {
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		list_no_data.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		list.setExpanded(true);
		list.setFocusable(false);
		scroll.smoothScrollTo(0, 0);
	}

	/**
	 * Sizes the image animator to width × height, wires the Daily and Flash banner clicks and the
	 * list click, then starts both banner fetches when a connection is available. It declares
	 * Exception so that onCreateView can catch any failure here.
	 */
	private void setupView(View v) throws Exception {
		list_no_data = (ProgressBar) v.findViewById(R.id.list_no_data);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		banner.setLayoutParams(params);
		reorder = (Button) v.findViewById(R.id.reorder_main);
		list = (ExpandableHeightListView) v.findViewById(R.id.list);
		banner_2 = (NetworkImageView1) v.findViewById(R.id.banner_2);
		banner_3 = (NetworkImageView1) v.findViewById(R.id.banner_3);

		// Finds the first Daily banner and opens every category whose id, as a string, equals its
		// navigation key (ignoring case), then stops looking after that banner.
		banner_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				for (int i = 0; i < bannerArrayList.size(); i++) {
					if (bannerArrayList.get(i).getBannnerType()
							.equalsIgnoreCase("Daily")) {
						String nav_key = bannerArrayList.get(i)
								.getNavigationKey();
						for (int j = 0; j < info.size(); j++) {
							if ((info.get(j).getCategoryId() + "")
									.equalsIgnoreCase(nav_key)) {
								Fragment frag;
								String fragName;
								if (checkForSubCategories(info.get(j)
										.getCategoryId())) {
									frag = new SubCategoryFragment();
									fragName = "SubCategory";
								} else {
									frag = new ProductListFragment();
									fragName = "ProductList";
								}
								Category category = null;
								category = (Category) list
										.getItemAtPosition(j);
								Bundle b = new Bundle();
								b.putSerializable("DAO", category);
								frag.setArguments(b);
								addFragment(frag, R.id.container, fragName);

							}
						}
						break;
					}
				}
			}
		});

		// Same as the Daily handler, but for the first Flash banner.
		banner_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < bannerArrayList.size(); i++) {
					if (bannerArrayList.get(i).getBannnerType()
							.equalsIgnoreCase("Flash")) {
						String nav_key = bannerArrayList.get(i)
								.getNavigationKey();
						for (int j = 0; j < info.size(); j++) {
							if ((info.get(j).getCategoryId() + "")
									.equalsIgnoreCase(nav_key)) {
								Fragment frag;
								String fragName;
								if (checkForSubCategories(info.get(j)
										.getCategoryId())) {
									frag = new SubCategoryFragment();
									fragName = "SubCategory";
								} else {
									frag = new ProductListFragment();
									fragName = "ProductList";
								}
								Category category = null;
								category = (Category) list
										.getItemAtPosition(j);
								Bundle b = new Bundle();
								b.putSerializable("DAO", category);
								frag.setArguments(b);
								addFragment(frag, R.id.container, fragName);

							}
						}
						break;
					}
				}
			}
		});

		list.setOnItemClickListener(this);

		if (Methods.checkInternetConnection(activity)) {
			StringBuilder builder = new StringBuilder();

			// The request body sent to the banner endpoint is "ObjectType=Banners".
			builder.append("ObjectType=").append("Banners");

			String content = builder.toString();
			GetWebServiceData taskDelegate = new GetWebServiceData() {

				@Override
				public void getWebServiceResponse(String responseData, int serviceCounter) {
					// The response can arrive after the fragment has been detached, so it is
					// ignored when there is no activity.
					if (getActivity() != null) {
						bannner_progress.setVisibility(View.GONE);
						try {
							bannerArrayList.clear();
							Log.w("responseData", responseData);
							JSONObject jsonobject = new JSONObject(responseData);
							JSONArray jsonarray = jsonobject
									.getJSONArray("Banners");
							int i = 0;
							for (; i < jsonarray.length(); i++) {
								JSONObject jsonobject1 = jsonarray
										.getJSONObject(i);
								String _bannerTitle = jsonobject1
										.getString("BannerTitle");
								String _bannerDetails = jsonobject1
										.getString("BannerDetails");
								String _AndroidImage = jsonobject1
										.getString("AndroidImage");
								String _BannerType = jsonobject1
										.getString("BannerType");
								String _navigationKey = jsonobject1
										.getString("navigation_key");
								// Inside the loop this local Banner shadows the banner
								// ViewAnimator field; after the loop, banner refers to the field
								// again.
								Banner banner = new Banner();
								banner.setBannerTitle(_bannerTitle);
								banner.setBannerDetails(_bannerDetails);
								banner.setBannnerType(_BannerType);
								banner.setAndroidImage(_AndroidImage);
								banner.setNavigationKey(_navigationKey);
								if (!jsonobject1.isNull("AndroidImage")) {
									bannerArrayList.add(banner);
								}
							}
							// The pager gets every kept banner, whatever its type.
							setBannerHeader();

							if (bannerArrayList.size() > 0) {
								if (getActivity() != null) {
									banner.setBackgroundColor(getActivity()
											.getResources().getColor(
													R.color.main_grey));
								}
								// Banners that are neither Daily nor Flash become extra animator
								// images. A Flash banner fills banner_3 and a Daily banner fills
								// banner_2, each at full width and half the banner height.
								for (int p = 0; p < bannerArrayList.size(); p++) {
									if (!bannerArrayList.get(p)
											.getBannnerType()
											.equalsIgnoreCase("Daily")
											&& !bannerArrayList.get(p)
													.getBannnerType()
													.equalsIgnoreCase("Flash")) {
										Banner banner1 = bannerArrayList
												.get(p);
										NetworkImageView1 imageView = new NetworkImageView1(
												activity);
										imageView
												.setDefaultImageResId(R.drawable.banner_placehoder);
										imageView.setImageUrl(banner1
												.getAndroidImage(), loader);

										banner.setPadding(5, 5, 5, 5);
										banner.addView(imageView);
									}
									if (bannerArrayList.get(p).getBannnerType()
											.equalsIgnoreCase("Flash")) {
										LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
												width, height / 2);
										banner_3.setLayoutParams(ll);
										banner_3.setImageUrl(bannerArrayList
												.get(p).getAndroidImage(),
												loader);
										banner_3.setPadding(5, 5, 5, 5);
										banner_3.setVisibility(View.VISIBLE);
									}
									if (bannerArrayList.get(p).getBannnerType()
											.equalsIgnoreCase("Daily")) {
										LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
												width, height / 2);
										banner_2.setLayoutParams(ll);
										banner_2.setImageUrl(bannerArrayList
												.get(p).getAndroidImage(),
												loader);
										banner_2.setPadding(5, 5, 5, 5);
										banner_2.setVisibility(View.VISIBLE);
									}

								}
							}
						} catch (JSONException jsonexception) {
						}

					}

				}
			};

			GetDataUsingWService getDataUsingWService = new GetDataUsingWService(
					getActivity(),
					"https://cp.shop.example/ShopApi.aspx?ApiAppObjects", 0,
					content, false, "loading..", taskDelegate);
			getDataUsingWService.execute(new String[0]);
			// A second fetch whose result comes back through onBannerTaskFinished and drives the
			// animator and the text ticker.
			new BannerAsyncTask(activity, this).execute();

		}
	}

	/**
	 * Puts the action bar back to this screen's state: transparent icon, up and home shown, drawer
	 * indicator on, and the title "Order Now" kept in MainActivity.mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
		actionBar.setTitle("Order Now");
		MainActivity.mTitle="Order Now";
	}

	/**
	 * Opens SubCategoryFragment when the tapped category has active subcategories, otherwise
	 * ProductListFragment, passing the Category under the "DAO" argument key.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!AppPreferences.isUserLoggedOut(activity)) {
			if (AppUtils.isChecked) {
			}
		}
		Fragment frag;
		String fragName;
		Category category;
		if (checkForSubCategories(info.get(position).getCategoryId())) {
			frag = new SubCategoryFragment();
			fragName = "SubCategory";
		} else {
			frag = new ProductListFragment();
			fragName = "ProductList";
		}
		category = (Category) list.getItemAtPosition(position);
		Bundle b = new Bundle();
		b.putSerializable("DAO", category);
		frag.setArguments(b);
		addFragment(frag, R.id.container, fragName);
	}

	/**
	 * Uses add rather than replace, so this fragment stays underneath. The back stack entry is
	 * named after the fragment, and Back returns here.
	 */
	public void addFragment(Fragment v, int container, String fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(container, v).addToBackStack(fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Stops both banner rotations while the fragment is not in the foreground; onResume starts
	 * them again.
	 */
	@Override
	public void onPause() {
		super.onPause();

		bannerHandler.removeCallbacks(bannerControllerThread);
		bannerHandler.removeCallbacks(bannertextControllerThread);

	}

	/**
	 * Cancels the pager timer and the banner runnables, since the views they update belong to the
	 * view being destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		bannerHandler.removeCallbacks(bannerControllerThread);
		bannerHandler.removeCallbacks(bannertextControllerThread);
	}

	/**
	 * The animator children are removed and then rebuilt from the stored image list, so resuming
	 * never duplicates images. Image rotation restarts after 4000 ms, and the text ticker starts
	 * at once.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (bannerFetched) {
			if (bannner_progress != null) {
				bannner_progress.setVisibility(View.GONE);
			}
			banner.removeAllViews();
			setBanner(imageBannerArrayList);
			bannerHandler.postDelayed(bannerControllerThread, BANNER_DELAY);
			bannerHandler.post(bannertextControllerThread);
		}
	}

	/**
	 * Unregistering can throw, for example if the receiver was never registered, and that
	 * exception is discarded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * When the fetched order list is not empty, the reorder button is hidden and given a click
	 * listener that sets AppUtils.MyOrder to 1.
	 */
	@Override
	public void onInvoicesListFetchedFinished(String responseData) {
		if (GetInvoicesListApiAsyncTask.orders != null) {
			if (GetInvoicesListApiAsyncTask.orders.size() > 0) {
				reorder.setVisibility(View.GONE);
				reorder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtils.MyOrder = 1;
					}
				});

			}
		}
	}

	/**
	 * Adds one full-size NetworkImageView1 per banner, in list order, showing the placeholder
	 * until the shared Volley ImageLoader delivers the image. Nothing happens for a null or empty
	 * list.
	 */
	private void setBanner(ArrayList<Banner> bannerArrayList) {
		if (bannerArrayList != null) {
			if (bannerArrayList.size() > 0) {
				banner.setBackgroundColor(Color.WHITE);
				for (int p = 0; p < bannerArrayList.size(); p++) {
					Banner banner1 = bannerArrayList.get(p);
					NetworkImageView1 imageView = new NetworkImageView1(
							activity);
					imageView.setDefaultImageResId(R.drawable.banner_placehoder);
					android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(
							width, height);
					imageView.setImageUrl(banner1.getAndroidImage(), loader);
					imageView.setLayoutParams(ll);
					banner.addView(imageView);
				}
			}
		}
	}

	/**
	 * Hides the progress bar. When either list has entries, both lists are copied into fresh
	 * fields and bannerFetched is set. The animator is then rebuilt, image rotation is scheduled
	 * for 4000 ms later, and the text ticker starts at once.
	 */
	@Override
	public void onBannerTaskFinished(ArrayList<Banner> imageBannerArrayList1,
			ArrayList<Banner> textBannerArrayList1, String msg) {
		bannner_progress.setVisibility(View.GONE);
		if (((imageBannerArrayList1 != null && imageBannerArrayList1.size() > 0))
				|| (textBannerArrayList1 != null && textBannerArrayList1.size() > 0)) {
			bannerFetched = true;
			textBannerArrayList = new ArrayList<Banner>();
			textBannerArrayList.addAll(textBannerArrayList1);
			imageBannerArrayList = new ArrayList<Banner>();
			imageBannerArrayList.addAll(imageBannerArrayList1);
			banner.removeAllViews();
			setBanner(imageBannerArrayList1);
			bannerHandler.postDelayed(bannerControllerThread, BANNER_DELAY);
			// Text Banner
			bannerHandler.post(bannertextControllerThread);
		}
	}

}
