/*
 * Shows the active products of one category or subcategory in a grid, priced for the user's saved
 * city, and keeps a shared basket (AppUtils.automap plus the database cart) in step with it.
 * Product rows report check changes through a "CHECKED" broadcast. The receiver then adds or
 * removes the product, updates the basket total and opens a bottom bar whose plus and minus
 * buttons change that product's quantity. getdata builds a SQLite query whose sort column comes
 * from select_order, which the Sort By dialog sets before reloading. The database opens in
 * onCreate and closes in onDestroy, and the receiver is registered in onCreateView and
 * unregistered in onDestroyView, so each pair must stay matched.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.provider.BaseColumns;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SearchView.OnSuggestionListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.ProductListAdapter;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.SubCategory;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.ui.MyGridView;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductListFragment extends Fragment implements OnClickListener, OnQueryTextListener, OnSuggestionListener {

	/**
	 * Static, so every instance shares it; onDestroyView sets it to null, so any use after the
	 * view is torn down must check for null.
	 */
	public static MyGridView grid;

	private Activity activity;

	/**
	 * productInfo holds the rows of the last getdata query; each load clears and refills it, and
	 * loadData scans it for suggestions.
	 */
	private ArrayList<Product> productInfo, tempData;

	private TextView price_bottom, loading, p_englishName, p_hindiName, has_item1;

	private Object info;

	private ProductListAdapter adapter;

	private SearchView searchView;
	private List<String> searchData = new ArrayList<String>();
	private SearchManager manager;
	refreshCart refresh;
	/**
	 * Product from the latest "CHECKED" add or remove broadcast; the plus and minus buttons change
	 * this product's order size.
	 */
	private Product value;
	private Handler handler;
	private RelativeLayout relCart, bottom_bar;
	private CheckBox bottom_bar_check;
	private Toast toast;
	private LinearLayout has_item;
	private String unit;
	/**
	 * Quantity bounds for the bottom bar; max comes from the product's limit, with 5 used when
	 * that limit is 0.
	 */
	private int max, min;
	private ImageView plus, minus;
	
	/**
	 * Set by the Sort By dialog: 1 and 2 sort by p_ename, 3 and 4 by price_p, 5 by price_sort; the
	 * direction comes from the order argument given to getdata.
	 */
	private int select_order;
	

	/**
	 * Callback the host implements to redraw its cart after the basket changes; onAttach requires
	 * the host to be MainActivity.
	 */
	public interface refreshCart {
		public void refresh_cart();
	}
	/**
	 * Quantity shown in the bottom bar; it resets to 1 each time a product is added, and onClick
	 * keeps it between 1 and max.
	 */
	private int count = 1;
	private TextView txtCount;

	private AlertDialog dialog;

	Menu menu;

	FrameLayout fl_overlay_selection;

	TextView txt_overlay_selection;

	/**
	 * Handles "CHECKED" broadcasts that carry the product in "VALUE" and the new state in
	 * "ISCHECKED". Only a state that disagrees with automap is acted on, so a repeat of the
	 * current state just refreshes the adapter.
	 */
	private BroadcastReceiver checkChange = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals("CHECKED")) {
				value = (Product) intent.getSerializableExtra("VALUE");
				Boolean val = intent.getBooleanExtra("ISCHECKED", false);
				if (!val && AppUtils.automap.containsKey(value.getProductId())) {
					AppUtils.automap.remove(value.getProductId());
					DbManager.getInstance().deleteFromCart(value.getProductId());
					// Cancelling the previous toast keeps quick successive taps from queuing a
					// backlog of messages.
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, value.getProductNameEnglish() + " Removed", Toast.LENGTH_SHORT);
					toast.show();

					handler.post(new Runnable() {

						@Override
						public void run() {
							bottom_bar.setVisibility(View.GONE);
						}
					});
					// The total strip is hidden only once the last basket item is gone.
					if (AppUtils.automap.size() == 0) {
						has_item.setVisibility(View.GONE);
					}
					setPrice();

				} else if (val && !AppUtils.automap.containsKey(value.getProductId())) {
					// The product is stored in memory and in the database cart with its order
					// size, which getdata sets to 1.
					AppUtils.automap.put(value.getProductId(), value);
					DbManager.getInstance().insertProductIntoCart(value.getProductId(), value.getOrdersize());
					if (toast != null) {
						toast.cancel();
					}

					toast = Toast.makeText(context, value.getProductNameEnglish() + " Added", Toast.LENGTH_SHORT);
					toast.show();

					if (AppUtils.automap.size() > 0) {
						setPrice();
						has_item.setVisibility(View.VISIBLE);
					}

					unit = value.getProductUnit();

					// A stored limit of 0 falls back to 5, so the plus button then allows
					// quantities 1 to 5.
					max = (value.getMaxLimit() == 0) ? 5 : value.getMaxLimit();
					Double val1 = value.getUnitvalue();
					Integer temp = val1.intValue();
					if (temp == 1)
						min = 1;
					else
						min = temp;
					// A newly added product starts at quantity 1, so the label shows one unit
					// value: a unit value of 0.5 with unit kg shows the formatted 0.5 followed by
					// kg.
					count = 1;
					price_bottom.setText(SearchFragment.formatQty(val1) + " " + value.getProductUnit());

					if (refresh != null)
						refresh.refresh_cart();

					// The overlay naming the added product is hidden again 2000 ms later by a
					// separate Handler.
					txt_overlay_selection.setText(value.getProductNameEnglish());
					fl_overlay_selection.setVisibility(View.VISIBLE);

					Handler bottom_over_lay = new Handler();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							fl_overlay_selection.setVisibility(View.GONE);
						}
					};
					bottom_over_lay.postDelayed(runnable, 2000);

					// The bottom bar opens with the minus_g image because count is 1; its checkbox
					// is made non-clickable so it only mirrors the state.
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

				// Runs for every "CHECKED" broadcast so grid rows redraw their check state.
				adapter.notifyDataSetChanged();
				setValue();
			}
		}
	};

	/**
	 * The cast to MainActivity means any other host activity throws ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.refresh = (MainActivity) activity;
		handler = new Handler();

	}

	/**
	 * Requires a "DAO" argument holding a Category or SubCategory; getdata casts anything that is
	 * not a SubCategory to Category.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DbManager.getInstance().openDatabase();
		info = getArguments().getSerializable("DAO");

		productInfo = new ArrayList<Product>();

		// The analytics screen name carries the category name, so each category is reported as its
		// own screen.
		Tracker t = ((MySingleton) activity.getApplication()).getTracker(MySingleton.TrackerName.APP_TRACKER);

		if (info instanceof Category)
			t.setScreenName("Product List/" + ((Category) info).getCategoryName());
		else if (info instanceof SubCategory)
			t.setScreenName("Product List/" + ((SubCategory) info).getCategoryName());

		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.productlist, container, false);
		setHasOptionsMenu(true);

		setupView(view);

		// Paired with unregisterReceiver in onDestroyView, so there is one registration for each
		// created view.
		activity.registerReceiver(checkChange, new IntentFilter("CHECKED"));

		loading = (TextView) view.findViewById(R.id.loading_text);
		select_order=1;
		// The first load is posted to run after the view is returned. The switch in getdata
		// overrides the orderby argument, so with select_order 1 this load sorts by p_ename
		// ascending.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				getdata("price_sort","ASC", false);

			}
		});
		// The span covers characters 0 to 20, exactly "As per today's price", which leaves the
		// trailing asterisk and space unstyled.
		String s="As per today's price* ";
		SpannableString ss = new SpannableString(s);

		int start=s.indexOf("As");
		// updateDrawState keeps the paint it was given, so changeSpanBgColor can redraw the phrase
		// with or without the highlighted background.
		ClickableSpan clickableSpan= new ClickableSpan() {
			TextPaint textpaint=null;
			boolean shouldHilightWord=false;
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				textpaint=ds;
				ds.setUnderlineText(false);

				if(shouldHilightWord){

					textpaint.setColor(Color.parseColor("#000000"));
					textpaint.bgColor=Color.parseColor("#ccffffff");
					textpaint.setUnderlineText(true);
				}else{

					textpaint.setColor(Color.parseColor("#000000"));
					textpaint.bgColor=Color.TRANSPARENT;
					textpaint.setUnderlineText(true);

				}

			}

			@Override
			public void onClick(final View textView) {

				// Highlights the phrase, opens the price note dialog, then clears the highlight
				// 100 ms later.
				changeSpanBgColor(textView,true);
				AppUtils.openUtilityDialog(activity, "1. Prices may change daily. The invoice will carry the rate of the day.\n2. Printed weight is when packed. Actual weight at time of delivery may differ due to natural shrinkage.");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeSpanBgColor(textView,false);

					}
				}, 100);

			}

			public void changeSpanBgColor(View widget,Boolean val) {

				shouldHilightWord=val;
				updateDrawState(textpaint);
				widget.invalidate();
			}

		};
		ss.setSpan(clickableSpan, start, start+20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView start_has_itm = (TextView) view.findViewById(R.id.start_has_item);
		start_has_itm.setText(ss,TextView.BufferType.SPANNABLE);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan.
		start_has_itm.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	@SuppressWarnings("resource")
	private void getdata(String orderby,String order,boolean flag) {
		// The sort column comes from select_order rather than orderby whenever select_order is 1
		// to 5; the order direction still comes from the caller.
		switch (select_order) {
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
		// Closes an open Sort By dialog once one of its options triggers a reload.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
		Cursor curs = null;
		try {
			String s = AppPreferences.getcityid(activity);

			// Normalizes the city id: "07" becomes "7", and "0" or a negative value becomes "",
			// which the query replaces with 3; a value that is not a number stays as it is.
			try {
				s = (Integer.valueOf(s) > 0 ? (""+Integer.valueOf(s)) : "");
			} catch (Exception e) {
			}

			String query = null;
			// Price sorts add p_ename ascending as a tie-breaker, so equal prices list
			// alphabetically; name sorts compare without case.
			if (info instanceof SubCategory) {
				if(orderby.equals("price_p"))
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (s.equals("") ? 3 : s) + "' and p.p_cid=" + ((SubCategory) info).getParentCategoryId() + " and p.p_sub_cid=" + ((SubCategory) info).getCategoryId() + " order by "+orderby+" "+order+", "+"p_ename"+" COLLATE NOCASE ASC";
				else
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (s.equals("") ? 3 : s) + "' and p.p_cid=" + ((SubCategory) info).getParentCategoryId() + " and p.p_sub_cid=" + ((SubCategory) info).getCategoryId() + " order by "+orderby+" COLLATE NOCASE "+order;
			} else {
				if(orderby.equals("price_p"))
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (s.equals("") ? 3 : s) + "' and p.p_cid=" + ((Category) info).getCategoryId() + " order by "+orderby+" "+order+", "+"p_ename"+" COLLATE NOCASE ASC";
				else
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (s.equals("") ? 3 : s) + "' and p.p_cid=" + ((Category) info).getCategoryId() + " order by "+orderby+" COLLATE NOCASE "+order;
			}

			curs = DbManager.getInstance().getDetails(query);

			// Cleared only after the query is built, so an exception before this point leaves the
			// previous rows in place.
			productInfo.clear();
			while (curs != null && curs.moveToNext()) {
				Product prod = new Product();

				prod.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
				prod.setProductImage( curs.getString(curs.getColumnIndex("p_img")));
				prod.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
				if (flag) {
					searchData.add(curs.getString(curs.getColumnIndex("p_ename")));
				}

				prod.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
				prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
				prod.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
				prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
				prod.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
				prod.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
				prod.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
				// Every loaded product starts with order size 1, the size inserted into the cart
				// when it is checked.
				prod.setOrdersize(1);
				prod.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
				prod.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));
				productInfo.add(prod);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when a column lookup throws.
			if (curs != null) {
				curs.close();
			}
		}

		// Runs even after an exception, so the grid always gets an adapter and the loading text is
		// hidden.
		setAdapter();

	}

	/**
	 * Each load creates a new adapter rather than notifying the old one, so the grid shows the
	 * freshly ordered list.
	 */
	private void setAdapter() {

		adapter = new ProductListAdapter(activity, R.layout.product_row, productInfo);
		grid.setAdapter(adapter);
		loading.setVisibility(View.GONE);

	}

	private void setupView(View view) {

		grid = (MyGridView) view.findViewById(R.id.grid);
		grid.setTextFilterEnabled(true);
		txtCount = (TextView) view.findViewById(R.id.txtCount);

		fl_overlay_selection = (FrameLayout) view.findViewById(R.id.fl_overlay_selection);
		txt_overlay_selection = (TextView) view.findViewById(R.id.txt_overlay_selection);

		bottom_bar_check = (CheckBox) view.findViewById(R.id.bar_check);
		price_bottom = (TextView) view.findViewById(R.id.price_bottom);
		bottom_bar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
		p_englishName = (TextView) view.findViewById(R.id.p_englishName);
		p_hindiName = (TextView) view.findViewById(R.id.p_hindiName);

		has_item1 = (TextView) view.findViewById(R.id.has_item1);
		has_item = (LinearLayout) view.findViewById(R.id.has_item);
		plus = (ImageView) view.findViewById(R.id.plus);
		minus = (ImageView) view.findViewById(R.id.minus);
		setValue();
		plus.setOnClickListener(this);
		minus.setOnClickListener(this);

		// Restores the basket total when the view is recreated while automap already holds items.
		if (AppUtils.automap.size() > 0) {
			setPrice();
			has_item.setVisibility(View.VISIBLE);
		} else {
			has_item.setVisibility(View.GONE);
		}
	}

	private void setValue() {

	}

	/**
	 * Sums order size times price over the whole basket: 2 × 40.0 plus 1 × 25.5 displays "₹
	 * 105.50", and an empty basket shows "₹ 0.00".
	 */
	private void setPrice() {
		Double val = 0.0;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			val += (p.getOrdersize() * p.getProductIOrderPrice());
		}
		has_item1.setText("₹ " + String.format("%.2f",val) );
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (checkChange != null)
			activity.unregisterReceiver(checkChange);

		if (toast != null)
			toast.cancel();

		// Clears the static reference so it no longer points at the destroyed view.
		grid = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches openDatabase in onCreate.
		DbManager.getInstance().closeDatabase();
	}

	/**
	 * Plus and minus step count within 1 to max, write the new order size into value and put value
	 * back into automap, so that setPrice counts it.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(relCart)) {
			if (AppUtils.automap.size() <= 0) {
				Toast.makeText(activity, "You must select product(s) to place an order.", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(plus)) {
			if (count < max) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count++;
				// The label is unit value times count: a unit value of 0.25 at count 3 gives the
				// formatted 0.75 followed by the unit.
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue() * count) + " " + unit);
				value.setOrdersize(count);
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				// Reaching max switches plus to the plus_g image; a further tap shows the
				// maximum-quantity toast.
				if (count == max) {
					plus.setImageResource(R.drawable.plus_g);
				}
			} else {
				plus.setImageResource(R.drawable.plus_g);
				Toast.makeText(activity, "This is the maximum quantity for this product", Toast.LENGTH_LONG).show();
			}

		} else if (v.equals(minus)) {
			if (count > 1) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count--;
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue() * count) + " " + unit);
				value.setOrdersize(count);
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				// At 1, minus switches to the minus_g image; further taps leave count at 1.
				if (count == 1) {
					minus.setImageResource(R.drawable.minus_g);
				}
			} else {
				minus.setImageResource(R.drawable.minus_g);

			}
		}

	}

	/**
	 * Suggestion adapter that takes each row's label from items by cursor position, so items must
	 * list the same names in the same order as the cursor rows.
	 */
	class SearchingAdapter extends CursorAdapter {
		private List items;
		private TextView text;

		public SearchingAdapter(Context context, Cursor cursor, List items) {
			super(context, cursor, false);
			this.items = items;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			text.setText(items.get(cursor.getPosition()).toString());

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final View view = inflater.inflate(R.layout.item, parent, false);

			// Keeps the TextView of the last inflated row in a field that bindView then writes to.
			text = (TextView) view.findViewById(R.id.text);

			return view;
		}
	}

	/**
	 * Builds suggestions with a case-insensitive substring match over the loaded products; _id
	 * holds the product's index in productInfo, and optData gets the names in the same order as
	 * the rows.
	 */
	private void loadData(String text) {

		String[] cols = { BaseColumns._ID, "text" };

		Object[] object = { 0, "default" };

		MatrixCursor cur = new MatrixCursor(cols);

		optData.clear();

		for (int i = 0; i < productInfo.size(); i++) {
			if (productInfo.get(i).getProductNameEnglish().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
				object[0] = i;
				object[1] = productInfo.get(i).getProductNameEnglish();
				optData.add(productInfo.get(i).getProductNameEnglish());
				cur.addRow(object);
			}
		}
		// The listeners are set on each call, so query changes and suggestion clicks come back to
		// this fragment.
		searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
		searchView.setSuggestionsAdapter(new SearchingAdapter(activity, cur, optData));

		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		this.menu=menu;

		// Sort By gets order 0 and Clear Basket order 1, so Sort By is listed first; ids 1 and 2
		// are matched in onOptionsItemSelected and onPause.
		MenuItem i1=menu.add(0, 2,1, "Clear");
		i1.setTitle("Clear Basket");
		i1.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem i2=menu.add(0, 1,0, "Sort");
		i2.setTitle("Sort By");
		i2.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both items are removed when the fragment pauses, and onResume invalidates the menu so
		// that onCreateOptionsMenu adds them again.
		if (menu != null) {
			menu.removeItem(2);
			menu.removeItem(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.invalidateOptionsMenu();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Clear Basket empties automap and the database cart, resets the total to "₹ 0.00", hides
		// both bars and tells the host to refresh.
		if (id == 2) {
			AppUtils.automap.clear();
			DbManager.getInstance().deleteFromCart();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			setPrice();
			has_item.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.GONE);
			if (refresh != null)
				refresh.refresh_cart();
			return true;
		}else if(id == 1) {
			SortDialogAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each option sets select_order before calling getdata, because getdata reads the sort column
	 * from it.
	 */
	private void SortDialogAlert() {

		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();

		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(R.layout.dialog_otp, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle("Sort By");

		alertDialogBuilder.setView(promptsView);
		final TextView tv1,tv2,tv3,tv4,tv5;

		tv1=(TextView)promptsView.findViewById(R.id.txtAA);
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=1;
				getdata("p_ename", "ASC", false);
				if(select_order==1){
					v.setBackgroundResource(R.color.orange);
				}
			}

		});


		tv2=(TextView)promptsView.findViewById(R.id.txtAD);
		tv2.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				select_order=2;
				getdata("p_ename","DESC", false);
				if(select_order==2){
					v.setBackgroundResource(R.color.orange);
				}
			}

		});


		tv3=(TextView)promptsView.findViewById(R.id.txtPA);
		tv3.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				select_order=3;
				getdata("price_p","ASC", false);
				if(select_order==3)
					v.setBackgroundResource(R.color.orange);
			}

		});


		tv4=(TextView)promptsView.findViewById(R.id.txtPD);
		tv4.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				select_order=4;
				getdata("price_p","DESC", false);
			}

		});

		tv5=(TextView)promptsView.findViewById(R.id.textPopularity);
		tv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_order=5;
				getdata("price_sort","ASC", false);
			}

		});

		// Colours the option that matches the current select_order so the active sort stands out.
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


		// create alert dialog
		dialog = alertDialogBuilder.create();

		dialog.setCancelable(true);

		// show it
		dialog.show();

	}

	/**
	 * Returning true marks the submit as handled here.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	/**
	 * Each keystroke retitles the activity, filters the grid adapter and rebuilds the suggestion
	 * list from productInfo.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		activity.setTitle("Search \"" + newText + "\"");
		adapter.getFilter().filter(newText);
		loadData(newText);
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return true;
	}

	private String getSuggestion(int position) {
		Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
		String suggest1 = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		return suggest1;
	}

	ArrayList<String> optData = new ArrayList<String>();

	/**
	 * position indexes optData, which loadData filled in the same order as the suggestion rows;
	 * setQuery with true submits the chosen name.
	 */
	@Override
	public boolean onSuggestionClick(int position) {
		Log.w("Query", optData.get(position).toString());
		searchView.setQuery(optData.get(position), true);
		return true;
	}
}
