/*
 * Lists the active products of one Category or SubCategory (the "DAO" argument) for the user's
 * city, skipping any product already in the AppUtils.automapbasket snapshot, and lets the user
 * tick products into the shared AppUtils.automap selection. getdata builds a SQL query from the
 * select_order sort mode, refills productInfo in place and hands it to a ProductBasketListAdapter
 * on the grid. A "CHECKED" broadcast received by checkChange adds or removes a product from
 * automap and makes a newly added product the target of the bottom bar's plus/minus quantity
 * stepper. The options menu offers live search with suggestions, clearing the selection and a sort
 * dialog. The cart views open OrderSummaryBasketFragment. The receiver is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.ProductBasketListAdapter;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.SubCategory;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.ui.MyGridView;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the cart and quantity views and as the SearchView's query and
 * suggestion listener.
 */
@SuppressWarnings("deprecation")
public class ProductListBasketFragment extends Fragment implements
		View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
	private Activity							activity;
	private ProductBasketListAdapter					adapter;
	/**
	 * Snapshot of the basket's products, taken in onAttach; checkAlreadyAdded uses it to keep
	 * those products out of the list.
	 */
	private ArrayList<Product>					alreadyAdded;
	private Handler						handler;
	/**
	 * The Category or SubCategory from the "DAO" argument; it picks the query filter and the
	 * titles, and it is passed on to the next fragments.
	 */
	private Object								info;
	/**
	 * The sort dialog; it is dismissed before any reload or before a new dialog is built.
	 */
	private AlertDialog							dialog;
	private CheckBox							bottom_bar_check;
	private TextView							price_bottom;
	private RelativeLayout						bottom_bar, relCart;
	private TextView							has_item1, txtCount, txtCart,
			txtAddMore;
	private LinearLayout						has_item;
	private ImageView								minus, plus;
	private TextView							p_englishName, p_hindiName;
	/**
	 * Last add/remove toast; it is cancelled before a new one is shown and when the view is
	 * destroyed, so toasts do not queue up.
	 */
	private Toast						toast;
	/**
	 * Shared with the adapter; getdata clears and refills this same list, so a notify is enough to
	 * show new rows.
	 */
	private ArrayList<Product>					productInfo;
	private String								unit;
	/**
	 * Stepper state for the product in value: count runs from 1 to max. max comes from the
	 * product's max limit, or 5 when that limit is 0.
	 */
	private int									count	= 1, min, max;
	private MyGridView							grid;
	private SearchView							searchView;
	private SearchManager						manager;
	/**
	 * Sort mode 1 to 5; getdata derives its ORDER BY column from this value, and the sort dialog
	 * highlights the matching option.
	 */
	private int									select_order=0;
	/**
	 * Product from the most recent CHECKED broadcast; plus and minus change its order size.
	 */
	private Product value;
	
	
	/**
	 * The basket snapshot reflects automapbasket only at attach time; later basket changes are not
	 * seen until the fragment attaches again.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		handler = new Handler();
		alreadyAdded = new ArrayList<Product>();
		for (int k : AppUtils.automapbasket.keySet()) {
			alreadyAdded.add(AppUtils.automapbasket.get(k));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry "DAO"; productInfo lives as long as the fragment, so a recreated
		// view can reuse the loaded rows.
		info = getArguments().getSerializable("DAO");
		productInfo = new ArrayList<Product>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.productlist, container, false);
		bottom_bar_check = (CheckBox) view.findViewById(R.id.bar_check);
		price_bottom = (TextView) view.findViewById(R.id.price_bottom);
		bottom_bar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
		p_englishName = (TextView) view.findViewById(R.id.p_englishName);
		p_hindiName = (TextView) view.findViewById(R.id.p_hindiName);
		has_item1 = (TextView) view.findViewById(R.id.has_item1);
		has_item = (LinearLayout) view.findViewById(R.id.has_item);

		plus = (ImageView) view.findViewById(R.id.plus);
		minus = (ImageView) view.findViewById(R.id.minus);
		setHasOptionsMenu(true);
		setupView(view);
		// Registered once per created view; onDestroyView unregisters it.
		activity.registerReceiver(checkChange, new IntentFilter("CHECKED"));
		select_order=5;
		// On first creation the list is empty and a query runs; when the view is recreated, for
		// example after returning from the order summary, the existing rows are reattached without
		// a new query.
		if(productInfo.size()<=0){
			// Posted so the database load runs in a later main-thread message, after the view has
			// been returned; the query itself still runs on the main thread.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getdata("price_sort", "ASC",false);
				}
			});
		}else{
			setAdapter();
		}
		return view;
	}
	/**
	 * The switch overwrites orderby whenever select_order is 1 to 5, so the passed column matters
	 * only for other values. For example, select_order 3 with "DESC" yields "order by price_p
	 * DESC, p_ename COLLATE NOCASE ASC".
	 */
	private void getdata(String orderby, String order,boolean notClear) {

		switch (select_order) {
		case 1:
			orderby="p_ename";
			break;
		case 2:
			orderby="p_ename";
			break;
		case 3:
			orderby="price_p";
			break;
		case 4:
			orderby="price_p";
			break;
		case 5:
			orderby="price_sort";
			break;

		default:
			break;
		}

		// Closes the sort dialog when a sort option triggers this reload.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Cursor curs = null;
		try {
			String c_id = AppPreferences.getcityid(activity);

			// A positive numeric id is normalised, for example "007" becomes "7"; zero or a
			// negative id becomes "", and the query then uses city 3. A non-numeric id is left
			// unchanged because the exception is swallowed.
			try {
				if (Integer.valueOf(c_id) > 0) {
					c_id = "" + Integer.valueOf(c_id);
				} else {
					c_id = "";
				}
			} catch (Exception e) {
			}
			String query="";
			// A SubCategory filters on both its parent category id and its own id, while a
			// Category filters on its id alone. Price sorting adds a case-insensitive name sort as
			// a tie-break; name sorting applies NOCASE to the sort column.
			if (info instanceof SubCategory) {
				if(orderby.equals("price_p")){
					query = "SELECT * FROM Tbl_Product"
							+ " p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr."
							+ "price_pid and p.p_cid=c.cat_id"
							+ " where p.p_isactive='1' and p.p_isdelete='1' and pr."
							+ "price_cityid='"
							+ (c_id.equals("") ? 3 : c_id) + "' and "
							+ "p.p_cid="
							+ ((SubCategory) info).getParentCategoryId()
							+ " and p.p_sub_cid="
							+ ((SubCategory) info).getCategoryId() + " order by "
							+ orderby + " " + order + ", p_ename COLLATE NOCASE ASC";
				}else {
					query = "SELECT * FROM Tbl_Product"
							+ " p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr."
							+ "price_pid and p.p_cid=c.cat_id"
							+ " where p.p_isactive='1' and p.p_isdelete='1' and pr."
							+ "price_cityid='"
							+ (c_id.equals("") ? 3 : c_id) + "' and "
							+ "p.p_cid="
							+ ((SubCategory) info).getParentCategoryId()
							+ " and p.p_sub_cid="
							+ ((SubCategory) info).getCategoryId() + " order by "
							+ orderby + " COLLATE NOCASE " + order;
				}
			} else {
				if(orderby.equals("price_p")){
					query = "SELECT * FROM Tbl_Product"
							+ " p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr."
							+ "price_pid and p.p_cid=c.cat_id"
							+ " where p.p_isactive='1' and p.p_isdelete='1' and pr."
							+ "price_cityid='"
							+ (c_id.equals("") ? 3 : c_id) + "' and "
							+ "p.p_cid="
							+ ((Category) info).getCategoryId() + " order by "
							+ orderby + " " + order + ", p_ename COLLATE NOCASE ASC";
				}else {
					query = "SELECT * FROM Tbl_Product"
							+ " p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr."
							+ "price_pid and p.p_cid=c.cat_id"
							+ " where p.p_isactive='1' and p.p_isdelete='1' and pr."
							+ "price_cityid='"
							+ (c_id.equals("") ? 3 : c_id) + "' and "
							+ "p.p_cid="
							+ ((Category) info).getCategoryId() + " order by "
							+ orderby + " COLLATE NOCASE " + order;
				}
			}
			// If the query or a row read throws, the exception is only printed; the finally block
			// still closes the cursor and the database, and setAdapter shows whatever productInfo
			// holds.
			curs = DbManager.getInstance().getDetails(query);
			productInfo.clear();
			Product prod;
			while (curs != null && curs.moveToNext()) {
				prod = new Product();
				prod.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
				prod.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
				prod.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
				prod.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
				prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
				prod.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
				prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
				prod.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
				prod.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
				prod.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
				// Each product starts with an order size of 1.
				prod.setOrdersize(1);
				prod.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
				prod.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));
				// Only rows whose product is absent from the basket snapshot are added.
				if(checkAlreadyAdded(prod))
					productInfo.add(prod);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curs != null) {
				curs.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		setAdapter();
	}
	
	/**
	 * Returns false as soon as a basket product matches both id and English name, and true
	 * otherwise; true means the product may be listed.
	 */
	private boolean checkAlreadyAdded(Product prod) {
		boolean flag=true;
		for (Product p : alreadyAdded) {
			if(p.getProductId()==prod.getProductId() && p.getProductNameEnglish().equals(prod.getProductNameEnglish())){
				return false;
			}
		}
		return flag;
	}
	
	/**
	 * Sums order size × price over every selected product. For example, 2 × 45.5 plus 1 × 30 shows
	 * "₹ 121.00". String.format uses the default locale for the decimal separator.
	 */
	private void setPrice() {

		Double val = 0d;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			val = val + (p.getOrdersize() * (p.getProductIOrderPrice()));
		}
		has_item1.setText("\u20B9 " + String.format("%.2f", val));
	}

	/**
	 * Creates the adapter once around productInfo. Later calls attach it to the current grid,
	 * which is a new one after view recreation, and notify it because the list was changed in
	 * place.
	 */
	private void setAdapter() {
		
		if(adapter==null){
			adapter = new ProductBasketListAdapter(activity,R.layout.product_row, productInfo);
			grid.setAdapter(adapter);
		}else{
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void setupView(View view) {
		grid = (MyGridView) view.findViewById(R.id.grid);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtCart = (TextView) view.findViewById(R.id.btn_Place_Order);
		txtCart.setText("Add to Auto-Ship");
		txtAddMore = (TextView) view.findViewById(R.id.txtAdd);
		relCart = (RelativeLayout) view.findViewById(R.id.relCart);
		setValue();
		plus.setOnClickListener(this);
		minus.setOnClickListener(this);
		relCart.setOnClickListener(this);
		txtCart.setOnClickListener(this);
		txtAddMore.setOnClickListener(this);

		// The running total is shown only while something is selected.
		if (AppUtils.automap.size() > 0) {
			setPrice();
			has_item.setVisibility(View.VISIBLE);
		} else {
			has_item.setVisibility(View.GONE);
		}

		String s = "As per today's price* ";
		SpannableString ss = new SpannableString(s);
		// start is 0 and the span covers 20 characters, which is exactly "As per today's price";
		// the "*" and the trailing space stay plain text.
		int start = s.indexOf("As");

		// Keeps the last TextPaint it was drawn with, so changeSpanBgColor can flip the highlight
		// flag, reapply the style and invalidate the view. A click highlights the phrase, opens
		// the price-notes dialog and removes the highlight 100 ms later.
		ClickableSpan clickableSpan = new ClickableSpan() {
			TextPaint		textpaint	= null;
			boolean			shouldHilightWord;

			public void onClick(final View textView) {
				changeSpanBgColor(textView, true);
				AppUtils.openUtilityDialog(activity,
						"1. Prices may change daily. The invoice will carry the rate of the day."
								+ "\n2. Printed weight is when packed. Actual weight at time of delivery may differ due to natural shrinkage.");

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSpanBgColor(textView, false);
					}
				}, 100);
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				textpaint = ds;
				ds.setUnderlineText(false);
				// Both branches draw black underlined text; only the background differs,
				// translucent white while highlighted and transparent otherwise.
				if (shouldHilightWord) {
					textpaint.setColor(Color.parseColor("#000000"));
					textpaint.bgColor = Color.parseColor("#ccffffff");
					textpaint.setUnderlineText(true);
				} else {
					textpaint.setColor(Color.parseColor("#000000"));
					textpaint.bgColor = Color.TRANSPARENT;
					textpaint.setUnderlineText(true);
				}
			}

			public void changeSpanBgColor(View widget, Boolean val) {
				this.shouldHilightWord = val;
				updateDrawState(textpaint); // redraw ClickableSpan
				widget.invalidate(); // redraw TextView
			}
		};
		ss.setSpan(clickableSpan, start, start + 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView start_has_itm=(TextView) view.findViewById(R.id.start_has_item);
		start_has_itm.setText(ss, TextView.BufferType.SPANNABLE);
		start_has_itm.setMovementMethod(LinkMovementMethod.getInstance());
	}


	/**
	 * The badge shows the number of selected products; the wobble plays on every call, so each
	 * add, remove or clear animates the cart.
	 */
	private void setValue() {
		txtCount.setVisibility(View.VISIBLE);
		txtCount.setText(AppUtils.automap.size() + "");
		YoYo.with(Techniques.Wobble).duration(700).playOn(relCart);
	}

	/**
	 * Shows an up arrow in place of the drawer indicator and sets the title to "Product
	 * List/<name>", mirroring it into MainActivity.mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		if (info instanceof Category) {
			actionBar.setTitle("Product List/"
					+ ((Category) info).getCategoryName());
			MainActivity.mTitle = "Product List/"
					+ ((Category) info).getCategoryName();
		} else if (info instanceof SubCategory) {
			actionBar.setTitle("Product List/"
					+ ((SubCategory) info).getCategoryName());
			MainActivity.mTitle = "Product List/"
					+ ((SubCategory) info).getCategoryName();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// checkChange is set in its field initializer, so this check always passes and the
		// receiver registered in onCreateView is always released.
		if (checkChange != null)
			activity.unregisterReceiver(checkChange);
		if(toast!=null)
			toast.cancel();
	}

	@Override
	public void onClick(View v) {
		// Both cart paths need at least one selected product. txtCart passes info to the order
		// summary, while relCart opens it without arguments; txtAddMore just pops back.
		if (v.equals(txtCart)) {
			if (AppUtils.automap.size() > 0) {
				FragmentManager frgmnt = getFragmentManager();
				FragmentTransaction trans = frgmnt.beginTransaction();
				trans.setCustomAnimations(0, 0);
				OrderSummaryBasketFragment fragment = new OrderSummaryBasketFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DAO", (Serializable) info);
				fragment.setArguments(bundle);
				trans.replace(R.id.container,
						fragment, "OrderSummary").addToBackStack(getTag())
						.commit();
			} else {
				Toast.makeText(activity,
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(txtAddMore)) {
			getFragmentManager().popBackStack();
		} else if (v.equals(relCart)) {
			if (AppUtils.automap.size() > 0) {
				FragmentManager frgmnt = getFragmentManager();
				FragmentTransaction trans = frgmnt.beginTransaction();
				trans.setCustomAnimations(0, 0);
				trans.replace(R.id.container,new OrderSummaryBasketFragment(), "OrderSummary").addToBackStack(getTag()).commit();
			} else {
				Toast.makeText(getActivity(),
						"You must select product(s) to place an order.",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(plus)) {
			// Stepper example: with max 5 and a unit value of 0.5, going from count 2 to 3 shows
			// formatQty(1.5) plus the unit, stores order size 3 under the same product id and
			// recomputes the total. At count 5 the plus icon turns grey.
			if (count < max) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count++;
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue() * count) + " " + unit);
				value.setOrdersize(count);
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				if (count == max) {
					plus.setImageResource(R.drawable.plus_g);
				}
			} else {
				plus.setImageResource(R.drawable.plus_g);
				Toast.makeText(activity,
						"This is the maximum quantity for this product",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(minus)) {
			// The floor is 1; reaching it greys the minus icon.
			if (count > 1) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count--;
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue() * count) + " " + unit);
				value.setOrdersize(count);
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				if (count == 1) {
					minus.setImageResource(R.drawable.minus_g);
				}
			} else {
				minus.setImageResource(R.drawable.minus_g);
			}
		}
	}

	/**
	 * Three items are added: Search (id 0), Clear Basket (id 2) and Sort By (id 1);
	 * onOptionsItemSelected dispatches on the last two ids.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem item = menu.add("Search");
		item.setTitle("Search");
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing search restores the category title and reloads the full list, which
				// undoes the adapter filter; select_order still decides the sort.
				if (info instanceof Category)
					activity.setTitle(((Category) info).getCategoryName());
				else
					activity.setTitle(((SubCategory) info).getCategoryName());
				getdata("price_sort", "ASC",false);
				return true;
			}
		});
		
		manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		searchView = new SearchView(activity);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("Start typing product name…");
		searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
		searchView.setOnSuggestionListener(this);
		// The SearchView's inner text field is found by its framework id so it can be styled; a
		// threshold of 1 shows suggestions after one typed character.
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		AutoCompleteTextView textView = (AutoCompleteTextView) searchView
				.findViewById(id);
		textView.setTextColor(Color.WHITE);
		textView.setHintTextColor(Color.parseColor("#bbbbbb"));
		textView.setThreshold(1);
		textView.setTextSize(15);
		item.setActionView(searchView);
		item.setIcon(R.drawable.search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		
		MenuItem i1 = menu.add(0, 2, 1, "Clear");
		i1.setTitle("Clear Basket");
		i1.setShowAsAction( MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
		
		MenuItem i2 = menu.add(0, 1, 0, "Sort");
		i2.setTitle("Sort By");
		i2.setShowAsAction( MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Clear Basket empties all of automap, not only this category's products, then hides the
		// total and the bottom bar, resets the badge and redraws the rows.
		if (id == 2) {
			AppUtils.automap.clear();
			has_item.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.GONE);
			setValue();
			 if(adapter!=null) { 
				 adapter.notifyDataSetChanged();  
			 } 
			return true;
		} else if (id == 1) {
			SortDialogAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Options map as txtAA for name ascending, txtAD for name descending, txtPA for price
	 * ascending, txtPD for price descending and textPopularity for price_sort ascending. Each
	 * option sets select_order before getdata, because getdata reads it; getdata also dismisses
	 * this dialog.
	 */
	private void SortDialogAlert() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		View promptsView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_otp, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Sort By");
		builder.setView(promptsView);
		TextView tv1=(TextView) promptsView.findViewById(R.id.txtAA);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=1;
				getdata("p_ename", "ASC",false);
				if(select_order==1){
					v.setBackgroundResource(R.color.orange);
				}
			}
		});

		TextView tv2=(TextView) promptsView.findViewById(R.id.txtAD);
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=2;
				getdata("p_ename", "DESC",false);
				if(select_order==2){
					v.setBackgroundResource(R.color.orange);
				}
			}
		});
		
		TextView tv3=(TextView) promptsView.findViewById(R.id.txtPA);
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=3;
				getdata("price_p", "ASC",false);
				if(select_order==3){
					v.setBackgroundResource(R.color.orange);
				}
			}
		});
		
		TextView tv4=(TextView) promptsView.findViewById(R.id.txtPD);
		tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=4;
				getdata("price_p", "DESC",false);
			}
		});
		
		TextView tv5=(TextView) promptsView.findViewById(R.id.textPopularity);
		tv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=5;
				getdata("price_sort", "ASC",false);
			}
		});
		// Colours the option that matches the current sort mode.
		switch (select_order) {
		case 1:
			tv1.setTextColor(Color.parseColor("#ff6600"));
			break;
		case 2:
			tv2.setTextColor(Color.parseColor("#ff6600"));
			break;
		case 3:
			tv3.setTextColor(Color.parseColor("#ff6600"));
			break;
		case 4:
			tv4.setTextColor(Color.parseColor("#ff6600"));
			break;
		case 5:
			tv5.setTextColor(Color.parseColor("#ff6600"));
			break;

		default:
			break;
		}
		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return true;
	}

	private String getSuggestion(int position) {
		// get row for selected suggestion
		Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(
				position);
		String suggest1 = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
		return suggest1;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// position indexes optData, which loadData fills in the same order as the suggestion
		// cursor rows; setQuery with submit true goes on to onQueryTextSubmit.
		Log.w("Query", optData.get(position).toString());
		searchView.setQuery(optData.get(position), true);
		return true;
	}

	/**
	 * Case-insensitive substring match on English names using the default locale; for example
	 * "app" matches both "Apple" and "Pineapple", and empty text matches every product. The _id
	 * column holds the product's index in productInfo.
	 */
	private void loadData(String text) {
		String[] cols = new String[] { "_id", "text" };
		Object[] object = new Object[] { 0, "default" };
		MatrixCursor cur = new MatrixCursor(cols);
		optData.clear();
		for (int i = 0; i < productInfo.size(); i++) {
			if (productInfo.get(i).getProductNameEnglish()
					.toLowerCase(Locale.getDefault())
					.contains(text.toLowerCase(Locale.getDefault()))) {
				object[0] = i;
				object[1] = productInfo.get(i).getProductNameEnglish();
				optData.add(productInfo.get(i).getProductNameEnglish());
				cur.addRow(object);
			}
		}
		// Attaches a fresh suggestions adapter on every text change, then sets the listeners
		// again.
		searchView.setSearchableInfo(manager.getSearchableInfo(activity
				.getComponentName()));
		searchView.setSuggestionsAdapter(new SearchingAdapter(activity, cur,
				optData));
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
	}

	/**
	 * Suggestion names; entry i corresponds to row i of the current suggestion cursor.
	 */
	ArrayList<String>	optData	= new ArrayList<String>();

	/**
	 * bindView reads the label from items by the cursor position, not from a cursor column, so
	 * items must stay in the same order as the cursor rows.
	 */
	class SearchingAdapter extends CursorAdapter {
		private TextView	text;
		private List		items;

		public SearchingAdapter(Context context, Cursor cursor, List items) {
			super(context, cursor, false);
			this.items = items;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			text = (TextView) view.findViewById(R.id.text);
			text.setText(items.get(cursor.getPosition()).toString());
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item, parent, false);
			text = (TextView) view.findViewById(R.id.text);
			return view;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Opens SearchFragment with the same DAO and the query on the back stack, so Back returns
		// to this list.
		FragmentManager frgmnt = getFragmentManager();
		FragmentTransaction trans = frgmnt.beginTransaction();
		trans.setCustomAnimations(0, 0);

		Bundle data = new Bundle();
		if (info instanceof Category) {
			data.putSerializable("DAO", (Category) info);
		} else {
			data.putSerializable("DAO", (SubCategory) info);
		}
		data.putString("search", query);
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(data);
		trans.replace(R.id.container, fragment, "SearchFragment").addToBackStack(getTag()).commit();
		return true;
	}

	/**
	 * Runs on every keystroke: it updates the title, narrows the grid through the adapter's filter
	 * and rebuilds the suggestions.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		activity.setTitle("Search \"" + newText + "\"");
		adapter.getFilter().filter(newText);
		loadData(newText);
		return true;
	}

	/**
	 * Reads the "VALUE" product and the "ISCHECKED" flag. An uncheck removes a selected product; a
	 * check adds an unselected one and makes it the stepper target. A mismatched state, such as a
	 * check for a product already selected, changes nothing in automap, but the adapter refresh
	 * and the badge update still run.
	 */
	private BroadcastReceiver	checkChange	= new BroadcastReceiver() {
												@Override
												public void onReceive(Context context, Intent intent) {
													if (intent.getAction().equals("CHECKED")) {
														 value = (Product) intent.getSerializableExtra("VALUE");
														Boolean val = intent.getBooleanExtra("ISCHECKED",false);
														if (!val&& AppUtils.automap.containsKey(value.getProductId())) {
															AppUtils.automap.remove(Integer.valueOf(value.getProductId()));
															if(toast!=null)
																toast.cancel();
															toast = Toast.makeText(context,
																	value.getProductNameEnglish()+" Removed", Toast.LENGTH_SHORT);
															toast.show();
															
															// Posted so the bar is hidden after this onReceive
															// call returns.
															handler.post(new Runnable() {
																@Override
																public void run() {
																	bottom_bar.setVisibility(View.GONE);
																}
															});

															// The total section is hidden only when the last
															// selection is removed.
															if (AppUtils.automap.size() == 0) {
																has_item.setVisibility(View.GONE);
															}
															setPrice();
														} else if (val && !AppUtils.automap.containsKey(value.getProductId())) {
															AppUtils.automap.put(value.getProductId(),value);
															if(toast!=null)
																toast.cancel();
															toast = Toast.makeText(context, value.getProductNameEnglish()+" Added", Toast.LENGTH_SHORT);
															toast.show();
															if (AppUtils.automap.size() > 0) {
																setPrice();
																has_item.setVisibility(View.VISIBLE);
															}
															
															unit = value.getProductUnit();
															// For example, a max limit of 0 gives 5, and a limit
															// of 10 gives 10.
															max = value.getMaxLimit() == 0 ? 5
																	: value.getMaxLimit();
															Double val1 = value.getUnitvalue();
															// min takes the integer part of the unit value: 2.0
															// gives 2, and 0.5 gives 0.
															int value1 = val1.intValue();
															if (value1 == 1) {
																min = 1;
															} else {
																min = value1;
															}
															// The stepper restarts at 1 for each newly added
															// product, and the bar shows one unit's quantity.
															count = 1;
															price_bottom.setText(SearchFragment.formatQty(val1)
																	+ " "
																	+ value.getProductUnit());
															// Sets up the bottom bar for the new product: minus
															// is grey at count 1, and the checkbox is shown
															// checked but cannot be toggled.
															handler.post(new Runnable() {
																
																@Override
																public void run() {
																	minus.setImageResource(R.drawable.minus_g);
																	plus.setImageResource(R.drawable.plus);
																	p_englishName.setText(value.getProductNameEnglish());
																	p_hindiName.setText(value.getProductNameHindi());
																	bottom_bar_check.setChecked(true);
																	bottom_bar_check.setClickable(false);
																	bottom_bar_check.setFocusable(false);
																	bottom_bar.setVisibility(View.VISIBLE);
																}
															});
														}
														// Runs for every CHECKED broadcast, so the rows and
														// the badge always reflect automap.
														adapter.notifyDataSetChanged();
														setValue();
													}
												}
											};
}
