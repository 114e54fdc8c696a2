/*
 * Shows the products of one category or subcategory in a grid and lets the user build a basket,
 * kept in the shared AppUtils.automap keyed by product id. On creation, getdata queries the local
 * database for active products priced for the saved city and sorts them as select_order says; the
 * sort dialog changes select_order and queries again. The "CHECKED" broadcast, registered in
 * onCreateView and unregistered in onDestroyView, adds or removes basket entries and fills the
 * bottom bar, whose plus and minus buttons change the chosen product's quantity. Each basket
 * change recomputes the basket total, and search text filters the grid and feeds name suggestions.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Besides its own buttons, the fragment listens to search query changes and suggestion clicks, and
 * loadData registers it on the SearchView.
 */
public class ProductAllListFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener{

	public MyGridView grid;
	private AlertDialog dialog;
	private RelativeLayout relCart;
	private LinearLayout has_item;
	/**
	 * The fields from value to unit hold the bottom-bar stepper state for the product most
	 * recently added through the broadcast.
	 */
	private ArrayList<Product> tempData;
	private SearchManager manager;
	private TextView p_englishName;
	private SearchView searchView;
	private TextView txtCount;
	private TextView loading;
	private TextView p_hindiName;
	private CheckBox bottom_bar_check;
	private Activity activity;
	private ProductListAdapter adapter;
	private TextView has_item1;
	private TextView price_bottom;
	private Toast toast;
	private Handler handler;
	private RelativeLayout bottom_bar;
	private ArrayList<Product> productInfo;
	private Product value;
	/**
	 * Holds the Category or SubCategory passed in the arguments; getdata treats anything that is
	 * not a SubCategory as a Category.
	 */
	private Object info;
	private List<String> searchData = new ArrayList<String>();
	private ImageView minus;
	private ImageView plus;
	/**
	 * The quantity multiplier shown in the bottom bar, starting at 1 and kept between 1 and max by
	 * onClick.
	 */
	private int count = 1;
	private int max;
	private int min;
	private String unit;
	/**
	 * Sort mode: 1 and 2 sort by name, 3 and 4 by price, and 5 by the price_sort column, which is
	 * the default set in onCreateView.
	 */
	private int select_order;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both the activity and the handler are needed before onCreateView registers the receiver
		// and posts UI updates.
		this.activity = activity;
		handler = new Handler();
	}

	public static ProductAllListFragment newInstance(SubCategory subCategory) {
		ProductAllListFragment fragmentFirst = new ProductAllListFragment();
		Bundle args = new Bundle();
		args.putSerializable("subcategory", subCategory);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database is opened here and closed in onDestroy, so every query in getdata runs
		// between those two calls.
		DbManager.getInstance().openDatabase();
		// The adapter wraps this list instance, so later loads clear and refill it instead of
		// replacing it.
		productInfo = new ArrayList<Product>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.productlist, container, false);
		info = getArguments().getSerializable("subcategory");
		setHasOptionsMenu(true);
		// setupView must run before the posted getdata call, because setAdapter uses grid.
		setupView(rootView);
		activity.registerReceiver(checkChange, new IntentFilter("CHECKED"));
		loading = (TextView)rootView.findViewById(R.id.loading_text);
		select_order = 5;
		// Posting the first load defers the query until after this method returns the view, by
		// which point loading has already been assigned.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				getdata("price_sort", "ASC", false);

			}
		});
		String s = "As per today's price* ";  

		SpannableString ss = new SpannableString(s);  
		// For this text, start is 0 and start+20 covers "As per today's price", leaving the
		// asterisk and trailing space outside the clickable span.
		int start = s.indexOf("As");
		ClickableSpan clickableSpan = new ClickableSpan() {  
			// textpaint keeps the last paint handed to updateDrawState so that changeSpanBgColor
			// can restyle it outside a draw pass.
			boolean  shouldHilightWord=false;
			TextPaint textpaint =null;
			public void onClick(final View textView) {  
				// The span is highlighted while the price note dialog opens, and the highlight is
				// cleared 100 ms later by the delayed runnable.
				changeSpanBgColor(textView, true);  
				AppUtils.openUtilityDialog(activity, "" +
						"1. Prices may change daily. The invoice will carry the rate of the day.\n2. Printed weight is when packed. Actual weight at time of delivery may differ due to natural shrinkage.");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeSpanBgColor(textView,false);
					}
				}, 100);

			}  
			public void updateDrawState(TextPaint ds) {// override updateDrawState  
				// Both branches turn underlining back on after the default style, so the link
				// stays underlined; only the background depends on shouldHilightWord.
				super.updateDrawState(ds);  
				textpaint =ds;
				ds.setUnderlineText(false);  // set to false to remove underline  
				if(shouldHilightWord){
					textpaint.setColor(Color.parseColor("#000000"));  
					textpaint.bgColor = Color.parseColor("#ccffffff");  
					textpaint.setUnderlineText(true); 
				}else{
					textpaint.setColor(Color.parseColor("#000000"));  
					textpaint.bgColor = 0; 
					textpaint.setUnderlineText(true);
				}
			}
			public void changeSpanBgColor(View widget,Boolean vl){
				shouldHilightWord=vl;
				updateDrawState(textpaint);
				widget.invalidate();
			}
		};  
		ss.setSpan(clickableSpan, start, start+20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		TextView start_has_itm = (TextView)rootView.findViewById(R.id.start_has_item);
		start_has_itm.setText(ss, TextView.BufferType.SPANNABLE);  
		start_has_itm.setMovementMethod(LinkMovementMethod.getInstance()); 

		return rootView;
	}

	private void getdata(String orderby, String order, boolean flag) {
		// select_order overrides the orderby argument for modes 1 to 5, while the direction always
		// comes from the order argument.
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
		}

		// Closing any open sort dialog here means that choosing an option in SortDialogAlert also
		// closes that dialog.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}

		Cursor curs = null;
		try {
			// A positive numeric id is normalised through Integer.valueOf, so "07" becomes "7",
			// and zero or a negative id becomes empty. A non-numeric id is left as it is, because
			// the exception is swallowed.
			String id=AppPreferences.getcityid(activity);
			try {
				if(Integer.valueOf(id)>0){
					id = ""+Integer.valueOf(id);
				}else{
					id="";
				}
			} catch (Exception e) {

			}
			String query;
			
			// Price sorting adds a case-insensitive name sort to break ties; for example, mode 4
			// gives "order by price_p DESC, p_ename COLLATE NOCASE ASC". The other modes sort only
			// by the chosen column.
			if(info instanceof SubCategory) {
				if(orderby.equals("price_p")){
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id " +
							"where p.p_isactive='1' and p.p_isdelete='1'" +
							" and pr.price_cityid='" +(id.equals("")?3:id)+"'"+
							" and p.p_cid=" + ((SubCategory) info).getParentCategoryId() + " and p.p_sub_cid=" +
							((SubCategory) info).getCategoryId() + " order by " + orderby +" "+order+", "+ "p_ename" +" COLLATE NOCASE "+ "ASC";
				}
				else{
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id " +
							"where p.p_isactive='1' and p.p_isdelete='1'" +
							" and pr.price_cityid='" +(id.equals("")?3:id)+"'"+
							" and p.p_cid=" + ((SubCategory) info).getParentCategoryId() + " and p.p_sub_cid=" +
							((SubCategory) info).getCategoryId() + " order by " + orderby +" COLLATE NOCASE "+order;
				}
			}
			else{
				if(orderby.equals("price_p")){
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id " +
							"where p.p_isactive='1' and p.p_isdelete='1'" +
							" and pr.price_cityid='" +(id.equals("")?3:id)+"'"+
							" and p.p_cid=" + ((Category) info).getCategoryId() + " order by " + orderby +" "+order+", "+ "p_ename" +" COLLATE NOCASE "+ "ASC";
				}
				else{
					query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id " +
							"where p.p_isactive='1' and p.p_isdelete='1'" +
							" and pr.price_cityid='" +(id.equals("")?3:id)+"'"+
							" and p.p_cid=" + ((Category) info).getCategoryId() + " order by " + orderby +" COLLATE NOCASE "+order;
				}
			}
			
			curs = DbManager.getInstance().getDetails(query); 
			// The list is cleared only after the query succeeds, so if an exception is thrown
			// before this point the grid keeps its previous rows.
			productInfo.clear();
			while(curs != null && curs.moveToNext()) {
				Product prod = new Product();
				prod.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
				prod.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
				prod.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
				// With flag set, names are also collected into searchData; every call in this
				// class passes false.
				if(flag) searchData.add(curs.getString(curs.getColumnIndex("p_ename")));
				prod.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
				prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
				prod.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
				prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
				prod.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
				prod.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
				prod.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
				// Each loaded product starts with an order size of 1, separate from the quantity
				// stored for it in the basket.
				prod.setOrdersize(1);
				prod.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
				prod.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));
				productInfo.add(prod);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(curs != null) {
				curs.close();
			}
		}
		// setAdapter runs even after a failed query, so the loading text is hidden either way.
		setAdapter();		
	}

	private void setAdapter() {
		// The first call creates the adapter. Later calls only notify it, which works because
		// productInfo is mutated in place.
		if(adapter == null) {
			adapter = new ProductListAdapter(activity, R.layout.product_row, productInfo);
			grid.setAdapter(adapter);
		}
		else {
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		loading.setVisibility(View.GONE);		
	}

	public static void setRefresh(int currentpos) {
	}

	public void refresh() {
		if(grid != null) {
			grid.invalidateViews();
		}
	}

	private void setupView(View view) {
		grid = (MyGridView) view.findViewById(R.id.grid);
		grid.setTextFilterEnabled(true);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		bottom_bar_check = (CheckBox)view.findViewById(R.id.bar_check);
		price_bottom = (TextView)view.findViewById(R.id.price_bottom);
		bottom_bar = (RelativeLayout)view.findViewById(R.id.bottom_bar);
		p_englishName = (TextView)view.findViewById(R.id.p_englishName);
		p_hindiName = (TextView)view.findViewById(R.id.p_hindiName);
		has_item1 = (TextView)view.findViewById(R.id.has_item1);
		has_item = (LinearLayout)view.findViewById(R.id.has_item);
		plus = (ImageView)view.findViewById(R.id.plus);
		minus = (ImageView)view.findViewById(R.id.minus);
		setValue();
		plus.setOnClickListener(this);
		minus.setOnClickListener(this);
		// A basket that is already filled, for example from another screen, shows its total as
		// soon as the view is built.
		if(AppUtils.automap.size()>0){
			setPrice();
			has_item.setVisibility(View.VISIBLE);
		}else{
			has_item.setVisibility(View.GONE);
		}
	}
	private void setValue() {
	}

	private void setPrice() {
		Double val= 0.0;
		// The total is the sum of order size times price over the basket; for example, 2 × 30.0
		// plus 1 × 45.5 displays "₹ 105.50".
		for(Integer i:AppUtils.automap.keySet()){
			Product p = AppUtils.automap.get(i);
			val= val+p.getOrdersize()*p.getProductIOrderPrice();
		}
		has_item1.setText("\u20B9 "+String.format("%.2f", val));
	}
	private BroadcastReceiver checkChange = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {

			// An unchecked product that is in the basket is removed, and a checked product that is
			// not yet in the basket is added. Any other combination only refreshes the grid.
			if (intent.getAction().equals("CHECKED")) {

				value = (Product)intent.getSerializableExtra("VALUE");
				Boolean val=intent.getBooleanExtra("ISCHECKED",false);
				if(val==false && AppUtils.automap.containsKey(value.getProductId())){
					AppUtils.automap.remove(value.getProductId());
					// Cancelling the previous toast keeps quick toggles from queuing several
					// messages.
					if(toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, value.getProductNameEnglish()+ " Removed", Toast.LENGTH_SHORT);
					toast.show();
					handler.post(new Runnable() {

						@Override
						public void run() {
							bottom_bar.setVisibility(View.GONE);

						}
					});

					// Removing the last entry hides the basket summary, and setPrice then shows a
					// zero total.
					if(AppUtils.automap.size()==0){
						has_item.setVisibility(View.GONE);
					}
					setPrice();
				}else if(val==true && !AppUtils.automap.containsKey(value.getProductId())){
					AppUtils.automap.put(value.getProductId(), value);
					if(toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, value.getProductNameEnglish()+ " Added", Toast.LENGTH_SHORT);
					toast.show();
					if(AppUtils.automap.size()>0){
						setPrice();
						has_item.setVisibility(View.VISIBLE);
					}
					unit = value.getProductUnit();
					// A max limit of 0 is treated as 5, so the plus button allows up to five
					// multiples.
					max = (value.getMaxLimit()==0?5:value.getMaxLimit());
					Double val1= value.getUnitvalue();
					// min takes the integer part of the unit value; for example, 2.5 gives 2 and
					// 0.5 gives 0.
					int value2= val1.intValue();
					if(value2==1)min=1;
					else min = value2;
					// The stepper restarts at 1 for each newly added product, and the minus icon
					// starts greyed out to match.
					count =1;
					price_bottom.setText(SearchFragment.formatQty(val1)
							+" "+value.getProductUnit());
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

				// The grid is refreshed after every broadcast so that the check marks in each row
				// follow the basket.
				adapter.notifyDataSetChanged();
				setValue();
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here pairs with the registration in onCreateView, which runs again if the
		// view is rebuilt.
		if(checkChange != null) {
			activity.unregisterReceiver(checkChange);
		}
		if(toast != null) {
			toast.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DbManager.getInstance().closeDatabase();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(relCart)) {
			if(AppUtils.automap.size()>0){
				FragmentManager frgmnt = getFragmentManager();
				FragmentTransaction trans = frgmnt.beginTransaction();
				trans.setCustomAnimations(0, 0);
			}
			else {
				Toast.makeText(activity,"You must select product(s) to place an order.", Toast.LENGTH_LONG).show();
			}
		}

		else if(v.equals(plus)){
			// Plus acts on the product last added through the broadcast. At count 2 with a unit
			// value of 0.5, the label shows 1.5 in that product's unit, formatted by
			// SearchFragment.formatQty.
			if(count< max){
				plus.setImageResource(R.drawable.plus);
				minus.setImageResource(R.drawable.minus);
				count = count+1;
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue()*count)+" "+unit);
				value.setOrdersize(count);
				// Putting the product back under the same id keeps the basket entry in step with
				// the new order size before the total is recomputed.
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();
				// Reaching max greys out the plus icon, and any later press only shows the limit
				// message.
				if(count == max) plus.setImageResource(R.drawable.plus_g);
			}else{
				plus.setImageResource(R.drawable.plus_g);
				Toast.makeText(activity,"This is the maximum quantity for this product", Toast.LENGTH_LONG).show();

			}
		}
		else if(v.equals(minus)){
			// The quantity never drops below 1; at 1, minus only keeps its greyed icon.
			if(count > 1){
				plus.setImageResource(R.drawable.plus); 
				minus.setImageResource(R.drawable.minus);
				count = count-1;
				price_bottom.setText(SearchFragment.formatQty(value.getUnitvalue()*count)+" "+unit);
				value.setOrdersize(count);
				AppUtils.automap.put(value.getProductId(), value);
				setPrice();

				if(count==1)minus.setImageResource(R.drawable.minus_g);
			}else {
				minus.setImageResource(R.drawable.minus_g);
			}
		}

	}

	private void loadData(String s) {
		String[] cols = new String[] {"_id","text"};
		Object[] object = new Object[] {0,"default"};
		MatrixCursor cur = new MatrixCursor(cols);
		// optData is rebuilt in the same order as the cursor rows, so suggestion position i maps
		// to optData index i.
		optData.clear();
		for(int i=0; i<productInfo.size(); i++) {

			// Matching is a case-insensitive substring test in the default locale; for example,
			// "APP" matches "Green Apple".
			if(productInfo.get(i).getProductNameEnglish().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()))) {
				// The object array is reused for each row, with _id set to the product's index in
				// productInfo.
				object[0] = i;
				object[1] = productInfo.get(i).getProductNameEnglish();
				optData.add(productInfo.get(i).getProductNameEnglish());
				cur.addRow(object);
			}
		}
		searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
		searchView.setSuggestionsAdapter(new SearchingAdapter(activity, cur, optData));
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// Item id 2 clears the basket and id 1 opens the sort dialog, and onOptionsItemSelected
		// dispatches on those ids. The order values place Sort before Clear.
		MenuItem clearMenuItem = menu.add(Menu.NONE, 2, 1, "Clear");
		clearMenuItem.setTitle("Clear Basket");
		clearMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem sortMenuItem = menu.add(Menu.NONE, 1, 0, "Sort");
		sortMenuItem.setTitle("Sort By");
		sortMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);		
	}

	//This event is triggered when the user selects an item in the Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result = true;
		if(id == 2) {

			// The bottom bar is hidden through the handler, as in the broadcast receiver, while
			// the basket and summary change at once.
			handler.post(new Runnable() {

				@Override
				public void run() {
					bottom_bar.setVisibility(View.GONE);					
				}
			});
			// Clearing the shared map empties the basket for every screen that reads
			// AppUtils.automap.
			AppUtils.automap.clear();
			setValue();
			has_item.setVisibility(View.GONE);
			setPrice();
			if(adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
		else if(id == 1) {
			SortDialogAlert();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void SortDialogAlert() {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		LayoutInflater li = LayoutInflater.from(activity);
		// Each option sets select_order before calling getdata, because that switch replaces the
		// passed column with the one for the mode.
		View promptsView = li.inflate(R.layout.dialog_otp, null); 

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle("Sort By");

		alertDialogBuilder.setView(promptsView);

		TextView tv1 = (TextView) promptsView.findViewById(R.id.txtAA);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order = 1;
				getdata("p_ename", "ASC", false);
				if(select_order == 1){
					v.setBackgroundResource(R.color.orange);
				}
			}
		});
		TextView tv2 = (TextView) promptsView.findViewById(R.id.txtAD);
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=2;
				getdata("p_ename", "DESC", false);
				if(select_order == 2){
					v.setBackgroundResource(R.color.orange);
				}
			}
		});
		TextView tv3 = (TextView) promptsView.findViewById(R.id.txtPA);
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=3;
				getdata("price_p", "ASC", false);
				if(select_order == 3){
					v.setBackgroundResource(R.color.orange);
				}	
			}
		});
		TextView tv4 = (TextView) promptsView.findViewById(R.id.txtPD);
		tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=4;
				getdata("price_p", "DESC", false);
				
			}
		});
		TextView tv5 = (TextView) promptsView.findViewById(R.id.textPopularity);
		tv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_order=5;
				getdata("price_sort", "ASC", false);
				
			}
		});
		// Colours the option for the current mode so the user can see which sort is active.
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
		}

		// The dialog is kept in a field so that getdata and a later SortDialogAlert call can
		// dismiss it.
		dialog = alertDialogBuilder.create();  
		dialog.setCancelable(true);
		dialog.show();
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		FragmentManager frgmnt = getFragmentManager();
		FragmentTransaction trans = frgmnt.beginTransaction();
		trans.setCustomAnimations(0, 0);
		Bundle data = new Bundle();
		// The current Category or SubCategory goes into the bundle under "DAO", together with the
		// query under "search".
		if(info instanceof Category) {
			data.putSerializable("DAO", (Category) info);
		}
		else {
			data.putSerializable("DAO", (SubCategory) info);
		}

		data.putString("search", query);

		// Returning true tells the SearchView that the submit was handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		activity.setTitle("Search \"" + newText + "\"");
		// The grid is filtered through the adapter's filter, while loadData rebuilds the
		// suggestion list from the full productInfo.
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
	@Override
	public boolean onSuggestionClick(int position) {
		// The position indexes optData, which loadData keeps aligned with the suggestion cursor.
		// Passing true to setQuery submits the query, which reaches onQueryTextSubmit.
		Log.w("Query", optData.get(position).toString());
		searchView.setQuery(optData.get(position), true);
		return true;
	}

	/**
	 * Suggestion rows take their label from items at the cursor position rather than from a cursor
	 * column.
	 */
	class SearchingAdapter extends CursorAdapter {
		private List items;
		private TextView text;

		public SearchingAdapter(Context context, Cursor cursor, List items) {
			// Passing false for autoRequery means the adapter does not requery the cursor when its
			// data changes.
			super(context, cursor, false);
			this.items = items;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// text is the view found by the latest newView call, and the label is read from items
			// by cursor position.
			text.setText(items.get(cursor.getPosition()).toString());
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item, parent, false);
			text = (TextView) view.findViewById(R.id.text);
			return view;
		}
	}

}
