/*
 * Lists the products of one category or sub-category whose English name contains a search term,
 * and lets the user pick products and set a quantity for the last one picked. onCreate reads the
 * arguments and builds a receiver for "CHECKED" broadcasts. onCreateView finds the views,
 * registers that receiver and runs getdata, which queries the database, filters the rows in Java
 * and fills the grid through ProductListAdapter. The selection lives in the shared
 * AppUtils.automap, keyed by product id. The receiver adds and removes entries there, and the plus
 * and minus buttons change the order size of the product held in value. The receiver and the
 * database are opened in onCreate/onCreateView and released in onDestroyView.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valmero.iorderfresh.MainActivity;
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
import java.util.Locale;

public class SearchFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept from onAttach and used for the action bar, preferences, receiver registration and
	 * toasts, so it must be set before onCreateView runs.
	 */
	private Activity activity;
	private MyGridView grid;
	private ArrayList<Product> productInfo;
	private ProductListAdapter adapter;
	private CheckBox bottom_bar_check;
	private AlertDialog dialog;

	private LinearLayout has_item;
	private TextView txtCount, txtCart, txtAddMore, has_item1, price_bottom,
			p_englishName, p_hindiName;
	private RelativeLayout bottom_bar, relCart;
	private Category info;
	private SubCategory subCategory;
	private Toast toast;
	private int id, parentid, count = 1, min, max;
	private String unit, search;
	private BroadcastReceiver checkChange;
	private ImageView plus, minus;
	/**
	 * Last product checked through a broadcast; the plus and minus handlers act only on this
	 * product, so they assume a check has arrived first, which is also when the bottom bar becomes
	 * visible.
	 */
	private Product value;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "DAO" argument decides the query scope: a Category fills info, and anything else is
		// cast to SubCategory, so exactly one of the two is set when the argument is present.
		if (getArguments().getSerializable("DAO") instanceof Category)
			info = (Category) getArguments().getSerializable("DAO");
		else
			subCategory = (SubCategory) getArguments().getSerializable("DAO");
		productInfo = new ArrayList<Product>();
		search = getArguments().getString("search");

		DbManager.getInstance().openDatabase();

		checkChange = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A checked product is added only if its id is absent, and an unchecked one is
				// removed only if present, so repeated broadcasts for the same state change
				// nothing in automap.
				if (intent.getAction().equals("CHECKED")) {
					value = (Product) intent.getSerializableExtra("VALUE");
					Boolean val = intent.getBooleanExtra("ISCHECKED", false);
					if (!val && AppUtils.automap.containsKey(value.getProductId())) {
						AppUtils.automap.remove(value.getProductId());

						if (toast != null)
							toast.cancel();
						toast = Toast.makeText(context, value.getProductNameEnglish() + " Removed", Toast.LENGTH_SHORT);
						toast.show();
						
						bottom_bar.setVisibility(View.GONE);
						if (AppUtils.automap.size() == 0) {
						}
						setPrice();
					} else if (val
							&& !AppUtils.automap.containsKey(value.getProductId())) {
						AppUtils.automap.put(value.getProductId(), value);
						if (toast != null)
							toast.cancel();
						toast = Toast.makeText(context, value.getProductNameEnglish() + " Added", Toast.LENGTH_SHORT);
						toast.show();
						if (AppUtils.automap.size() > 0) 
							setPrice();

						// Open bottom bar for latest value
						unit = value.getProductUnit();
						// A max limit of 0 is read as no limit set and becomes 5, so a product
						// with p_max 0 can be raised from 1 to 5 with the plus button.
						max = (value.getMaxLimit() == 0) ? 5 : value.getMaxLimit();
						
						// Truncates the unit value, so 2.5 gives min 2 and 1.0 gives min 1.
						Double val1 = value.getUnitvalue();
						int value1 = val1.intValue();
						if (value1 == 1)
							min = 1;
						else
							min = value1;

						// Each newly checked product restarts at a count of 1, and the bar shows
						// one unit, so a 0.5 kg product shows "0.5 kg".
						count = 1;
						price_bottom.setText(formatQty(val1) + " " + value.getProductUnit());
						minus.setImageResource(R.drawable.minus_g);
						plus.setImageResource(R.drawable.plus);
						p_englishName.setText(value.getProductNameEnglish());
						p_hindiName.setText(value.getProductNameHindi());
						bottom_bar_check.setChecked(true);
						
						// The bar's checkbox only mirrors the checked state; taps on it are
						// disabled.
						bottom_bar_check.setClickable(false);
						bottom_bar_check.setFocusable(false);

						bottom_bar.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					setValue();
				}
			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		setHasOptionsMenu(true);
		restoreActionBar();
		setupView(view);

		has_item1 = (TextView) view.findViewById(R.id.has_item1);
		bottom_bar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
		has_item = (LinearLayout) view.findViewById(R.id.has_item);
		price_bottom = (TextView) view.findViewById(R.id.price_bottom);

		plus = (ImageView) view.findViewById(R.id.plus);
		minus = (ImageView) view.findViewById(R.id.minus);
		p_englishName = (TextView) view.findViewById(R.id.p_englishName);
		p_hindiName = (TextView) view.findViewById(R.id.p_hindiName);

		bottom_bar_check = (CheckBox) view
				.findViewById(R.id.bar_check);

		// Set on click listeners
		plus.setOnClickListener(this);
		minus.setOnClickListener(this);

		// Registered only after every view the receiver touches has been looked up, because
		// onReceive writes to bottom_bar, price_bottom, plus, minus and the name fields.
		activity.registerReceiver(checkChange, new IntentFilter("CHECKED"));
		// Without a category or sub-category there is nothing to query, so the adapter is bound to
		// the still empty list.
		if(info != null || subCategory!= null) {
		getdata("p_ename", "ASC", view);
		}
		else {
			setAdapter();
		}
		return view;
	}

	private void getdata(String orderby, String order, View v) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Cursor curs = null;
		if (info != null) {
			id = info.getCategoryId();
			parentid = info.getParentCategoryId();
		} else {
			id = subCategory.getCategoryId();
			parentid = subCategory.getParentCategoryId();
		}
		try {
			// A numeric city id above 0 is normalised, so "07" becomes "7"; 0 or less clears both
			// strings, so the query falls back to city 3; a non-numeric id leaves cityIdObj as
			// stored.
			String cityId = AppPreferences.getcityid(activity), cityIdObj=cityId;

			try{
				int w_id = Integer.valueOf(cityId);
				if(w_id >0){
					String citycode=w_id+"";
					cityIdObj=citycode;
				}else {
					cityIdObj=cityId="";
				}
			}catch(Exception e){}



			String query = "";
			Log.w("DANGER", "ID: "+parentid+", "+id);
			// A sub-category filters on both the parent category (p_cid) and its own id
			// (p_sub_cid), while a category filters on p_cid alone.
			if (subCategory != null) {
				// Sorting by price adds p_ename as a case-insensitive tie-breaker; any other
				// column is itself sorted case-insensitively in the given direction.
				if (orderby.equals("price_p")) {
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
							+ ((cityId.equals("")) ? 3 : cityIdObj)
							+ "' and p.p_cid="
							+ parentid
							+ " and p.p_sub_cid="
							+ id
							+ " order by "
							+ orderby
							+ " "
							+ order
							+ ", "
							+ "p_ename"
							+ " COLLATE NOCASE ASC";
				} else {
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
							+ ((cityId.equals("")) ? 3 : cityIdObj)
							+ "' and p.p_cid="
							+ parentid
							+ " and p.p_sub_cid="
							+ id
							+ " order by "
							+ orderby
							+ " COLLATE NOCASE " + order;
				}

			} else if (info != null) {
				if (orderby.equals("price_p")) {
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
							+ ((cityId.equals("")) ? 3 : cityIdObj)
							+ "' and p.p_cid="
							+ id
							+ " order by "
							+ orderby
							+ " "
							+ order
							+ ", "
							+ "p_ename" + " COLLATE NOCASE ASC";
				} else {
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"
							+ ((cityId.equals("")) ? 3 : cityIdObj)
							+ "' and p.p_cid="
							+ id
							+ " order by "
							+ orderby
							+ " COLLATE NOCASE " + order;
				}
			}
			curs = DbManager.getInstance().getDetails(query);
			// The list is cleared and refilled in place, because the adapter built in setAdapter
			// holds this same list.
			productInfo.clear();
			while (curs != null && curs.moveToNext()) {
				Product prod = new Product();

				prod.setProductId(curs.getInt(curs
						.getColumnIndex("p_id")));
				prod.setProductImage(curs.getString(curs
						.getColumnIndex("p_img")));
				prod.setProductNameEnglish(curs.getString(curs
						.getColumnIndex("p_ename")));
				prod.setProductNameHindi(curs.getString(curs
						.getColumnIndex("p_name")));
				prod.setProductIOrderPrice(curs.getDouble(curs
						.getColumnIndex("price_p")));
				prod.setProductUnit(curs.getString(curs
						.getColumnIndex("p_unitname")));
				prod.setUnitvalue(curs.getDouble(curs
						.getColumnIndex("p_unit")));
				prod.setMaxLimit(curs.getInt(curs
						.getColumnIndex("p_max")));
				prod.setCategoryName(curs.getString(curs
						.getColumnIndex("cat_name")));
				prod.setCategoryId(curs.getInt(curs
						.getColumnIndex("cat_id")));
				prod.setOrdersize(1);

				prod.setDesc(curs.getString(curs
						.getColumnIndex("p_desc")));
				// The search term is applied here rather than in SQL: a case-insensitive substring
				// test on the English name, so "app" keeps "Green Apple".
				if(prod.getProductNameEnglish().toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault())))
					productInfo.add(prod);
			}

			Log.w("DANGER", "SIZE: "+productInfo.size());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curs != null)
				curs.close();
		}
		// With no match, the no-result panel is shown with the search term and the grid gets no
		// adapter.
		if(productInfo.isEmpty()){
			RelativeLayout noResultView = (RelativeLayout)v.findViewById(R.id.noResult);
			if(noResultView != null){
				noResultView.setVisibility(View.VISIBLE);
				TextView searchNone = (TextView)noResultView.findViewById(R.id.searchNone);
				searchNone.setText("No result for \""+search+"\"");
			}
		}else
			setAdapter();
	}

	private void setAdapter() {
		// The adapter is created once over productInfo; later calls only re-attach it, which a
		// newly inflated grid needs.
		if (adapter == null) {
			adapter = new ProductListAdapter(activity, R.layout.product_row,productInfo);
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	// Find views
	private void setupView(View view) {
		grid = (MyGridView) view.findViewById(R.id.grid);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtCart = (TextView) view.findViewById(R.id.btn_Place_Order);
		txtAddMore = (TextView) view.findViewById(R.id.txtAdd);
		relCart = (RelativeLayout) view.findViewById(R.id.relCart);

		// Must run after txtCount and relCart are found, since it writes to both.
		setValue();

		relCart.setOnClickListener(this);
		txtCart.setOnClickListener(this);
		txtAddMore.setOnClickListener(this);
	}

	private void setValue() {
		txtCount.setVisibility(View.VISIBLE);
		// The badge counts the products in automap, not their quantities, so one product at count
		// 4 shows "1".
		txtCount.setText(AppUtils.automap.size() + "");
		YoYo.with(Techniques.Wobble).duration(700).playOn(relCart);
	}

	/**
	 * Rounds half-up to two decimals, then drops trailing zeros and prints without exponent: 1.005
	 * gives "1.01", 2.50 gives "2.5", and 10.0 gives "10" rather than "1E+1".
	 */
	static String formatQty(double q) {
		return java.math.BigDecimal.valueOf(q).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Turns off the drawer indicator so the up arrow shows; the global title gets a " Search"
		// suffix, such as "Fruits Search".
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		if (info != null) {
			actionBar.setTitle(info.getCategoryName());
			MainActivity.mTitle = info.getCategoryName()+" Search";
		} else if (subCategory != null) {
			actionBar.setTitle(subCategory.getCategoryName());
			MainActivity.mTitle = subCategory.getCategoryName()+" Search";
		}
	}

	/**
	 * Adds order size times iOrder price for each product in automap, so 2 × 40.0 plus 1 × 15.0
	 * gives 95.0.
	 */
	private void setPrice() {
		Double val = 0.0;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			val = val + (p.getOrdersize() * p.getProductIOrderPrice());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, and the database close pairs with the open
		// in onCreate.
		if (checkChange != null)
			activity.unregisterReceiver(checkChange);
		DbManager.getInstance().closeDatabase();
		if (toast != null)
			toast.cancel();
	}

	@Override
	public void onClick(View v) {
		// The order button and the cart area both show the same message when automap is empty.
		if (v.equals(txtCart)) {
			if (AppUtils.automap.size() <= 0)
				Toast.makeText(activity, "You must select product(s) to place an order.", Toast.LENGTH_LONG).show();
		} else if (v.equals(txtAddMore)) {
			getFragmentManager().popBackStack();
		} else if (v.equals(relCart)) {
			if (AppUtils.automap.size() <= 0)
				Toast.makeText(activity, "You must select product(s) to place an order.", Toast.LENGTH_LONG).show();
		} else if (v.equals(plus)) {
			// Count moves between 1 and max; the shown quantity is unit value times count, so a
			// 0.5 kg unit at count 3 reads "1.5 kg", and the plus icon greys out once count
			// reaches max.
			if (count < max) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count++;
				price_bottom.setText(formatQty(value.getUnitvalue() * count) + " " + unit);
				value.setOrdersize(count);

				// Writing the entry again under the same product id replaces it, so automap keeps
				// one entry per product with its new order size.
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				if (count == max)
					plus.setImageResource(R.drawable.plus_g);
			} else {
				plus.setImageResource(R.drawable.plus_g);
				Toast.makeText(activity, "This is the maximum quantity for this product", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(minus)) {
			// Count never drops below 1 here; removing the product goes through an unchecked
			// broadcast instead, and the minus icon greys out at 1.
			if (count > 1) {
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count--;
				price_bottom.setText(formatQty(value.getUnitvalue() * count) + " " + unit);
				 value.setOrdersize(count);

				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				if (count == 1)
					minus.setImageResource(R.drawable.minus_g);
			} else {
				minus.setImageResource(R.drawable.minus_g);
			}
		}
	}

}
