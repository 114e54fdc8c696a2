/*
 * Shows the auto-ship basket held in the shared map AppUtils.automap as a list of category header
 * rows followed by product rows, with a running total and item count. getList rebuilds the
 * sectioned list from the map, and setAdapter refreshes the list, then the price and the count.
 * The row callback removes products from the map or changes their quantity, and the place-order
 * button sends the basket through AddAutoshipProductsTask. On success, onTaskCompleted resets the
 * basket counter and pops the back stack three times when the "DAO" argument was a SubCategory, or
 * twice otherwise.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.OrderSummaryAdapter;
import com.valmero.iorderfresh.asynctask.AddAutoshipProductsTask;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.dao.SubCategory;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderSummaryBasketFragment extends Fragment implements View.OnClickListener ,FBMeAsyncTask.OnTaskComplete
{

	private OrderSummaryAdapter adapter;
	/**
	 * The "DAO" argument; only used in onTaskCompleted to choose how many back-stack entries to
	 * pop.
	 */
	private Object info;
	/**
	 * Flattened rows for the adapter: header rows carry isSelected true, and product rows follow
	 * their header.
	 */
	private ArrayList<Product> itemSection;
	private Activity activity;
	/**
	 * Scratch copy of the map's values, sorted by category name in getList.
	 */
	private ArrayList<Product> productInfo;
	private ListView list;
	private TextView txtCount, txtItem, txtPrice,btnPlaeOrder;
	private RelativeLayout relCart;
	/**
	 * Kept so each removal cancels the previous toast; it is also cancelled in onDestroyView.
	 */
	private Toast toast;
	private ProgressDialog pd;

	/**
	 * Given to the adapter, which calls it when a row is removed or its quantity changes.
	 */
	OrderSummaryFragment.XmlClickable click = new OrderSummaryFragment.XmlClickable() {

		@Override
		public void deleteFav(final View v,final View item) {

			YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(item);
			Handler handle = new Handler();
			// Removal runs after 600 ms, while the slide-out animation runs for 700 ms.
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {
					Product info = (Product) v.getTag();

					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(activity, info.getProductNameEnglish() + " Removed", Toast.LENGTH_SHORT);
					toast.show();
					// Removes the product from the shared basket; if the basket is now empty the
					// back stack is popped, and getList still runs afterward.
					AppUtils.automap.remove(info.getProductId());
					if (AppUtils.automap.size() == 0)
						getFragmentManager().popBackStack();
					getList();
				}
			}, 600);
		}

		@Override
		public void click(int id, int pos) {
			// pos is the row's new quantity. id must be a key in automap.
			Product info = AppUtils.automap.get(id);
			// Only the product object and the total change here; the row list is not rebuilt.
			info.setOrdersize(pos);
			setPrice();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productInfo = new ArrayList<Product>();
		itemSection = new ArrayList<Product>();
		try {
			// If arguments are missing the exception is swallowed and info stays null, which leads
			// to the two-pop branch in onTaskCompleted.
			info = getArguments().getSerializable("DAO");
		}catch (Exception e)
		{

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.orderbasketsummary, container,
				false);
		restoreActionBar();
		setHasOptionsMenu(true);
		setupView(view);
		return view;
	}

	private void setPrice() {
		// Total is the sum of ordersize times IOrderPrice over the basket; for example 2 at 45.5
		// and 1 at 10 gives 101.00, shown after the rupee sign.
		Double val = 0.0;
		for (Integer i : AppUtils.automap.keySet()) {
			Product p = AppUtils.automap.get(i);
			val = val + (p.getOrdersize() * p.getProductIOrderPrice());
		}
		txtPrice.setText("\u20b9" + " "
				+ String.format("%.2f", val));
	}

	private void setAdapter() {
		// The adapter is created once against itemSection; later calls only notify it, since
		// getList refills that list in place.
		if (adapter == null) {
			adapter = new OrderSummaryAdapter(activity, itemSection, click);
			list.setAdapter(adapter);
		} else {
			if (list.getAdapter() == null)
				list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		setPrice();
		setValue();
	}

	private void setupView(View view) {
		list = (ListView) view.findViewById(R.id.list);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtItem = (TextView) view.findViewById(R.id.txtItems);
		txtPrice = (TextView) view.findViewById(R.id.txtPrice);
		relCart = (RelativeLayout) view.findViewById(R.id.relCart);
		btnPlaeOrder = (TextView) view.findViewById(R.id.btn_Place_Order);
		btnPlaeOrder.setOnClickListener(this);
		getList();

		String s = "As per today's price* ";
		final SpannableString ss = new SpannableString(s);

		// The span runs 20 characters from index 0, covering "As per today's price"; the asterisk
		// and trailing space are not clickable.
		int start = s.indexOf("As");
		ClickableSpan clickableSpan = new ClickableSpan() {
			boolean shouldHilightWord;
			TextPaint textpaint;

			public void onClick(final View textView) {
				// Highlights the phrase, opens the price dialog, and clears the highlight 100 ms
				// later.
				changeSpanBgColor(textView, true);
				AppUtils.openUtilityDialog(
						activity,
						"1. Prices may change daily. The invoice will carry the rate of the day.\n2. Printed weight is when packed. Actual weight at time of delivery may differ due to natural shrinkage.");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSpanBgColor(textView, false);
					}
				}, 100);
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The paint is kept so changeSpanBgColor can restyle it outside a draw pass.
				textpaint = ds;
				ds.setUnderlineText(false);
				// Both branches set black, underlined text; only the background differs,
				// semi-transparent white when highlighted.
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
				shouldHilightWord = val;
				updateDrawState(textpaint);
				widget.invalidate();
			}
		};
		ss.setSpan(clickableSpan, start, start + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtItem.setText(ss, TextView.BufferType.SPANNABLE);
		txtItem.setMovementMethod(LinkMovementMethod.getInstance());
		btnPlaeOrder.setText("Confirm Add in Auto-ship Order");
	}

	private void getList() {
		itemSection.clear();
		productInfo.clear();
		for (Integer i : AppUtils.automap.keySet()) {
			productInfo.add(AppUtils.automap.get(i));
		}
		// Products are ordered by category name, ignoring case, so rows sharing an initial letter
		// sit together.
		Collections.sort(productInfo, new Comparator<Product>() {
			public int compare(Product lhs, Product rhs) {
				return lhs.getCategoryName().compareToIgnoreCase(
						rhs.getCategoryName());
			}
		});
		// A space means no header has been added yet, so the first product always gets one.
		char checkChar = ' ';
		for (int index = 0; index < productInfo.size(); index++) {
			Product objItem = productInfo.get(index);
			char firstChar = Character.toUpperCase(objItem.getCategoryName()
					.charAt(0));
			// anything outside A-Z is grouped under '#'
			if (!(firstChar >= 'A' && firstChar <= 'Z')) {
				firstChar = '#';
			}
			// A header is added only when the uppercased initial changes, so "Flowers" and
			// "Fruits" share one header named after the first of them, "Flowers".
			if (' ' != checkChar) {
				if (checkChar != firstChar) {
					Product objSectionItem = new Product();
					objSectionItem.setCategoryName(objItem.getCategoryName());
					objSectionItem.setCategoryId(objItem.getCategoryId());
					objSectionItem.setIsSelected(true);
					itemSection.add(objSectionItem);
				}
			} else {
				Product objSectionItem = new Product();
				objSectionItem.setCategoryName(objItem.getCategoryName());
				objSectionItem.setIsSelected(true);
				objSectionItem.setCategoryId(objItem.getCategoryId());
				itemSection.add(objSectionItem);
			}
			checkChar = firstChar;
			itemSection.add(objItem);
		}

		// Each header's max limit is the number of product rows, those with a null isSelected,
		// whose category id matches the header's.
		for (Product section : itemSection) {
			if (section.getIsSelected() != null && section.getIsSelected()) {
				int count = 0;
				for (Product sections : itemSection) {
					if (sections.getCategoryId() == section.getCategoryId()
							&& sections.getIsSelected() == null) {
						count++;
					}
				}
				section.setMaxLimit(count);
			}
		}

		setAdapter();

	}

	private void setValue() {
		txtCount.setVisibility(View.VISIBLE);
		// Shows how many distinct products are in the basket and wobbles the cart bar.
		txtCount.setText("" + AppUtils.automap.size());
		YoYo.with(Techniques.Wobble).duration(700).playOn(relCart);
	}

	public void restoreActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
		actionBar.setTitle("Order Summary");
		MainActivity.mTitle = "Order Summary";
	}

	public void onDestroyView() {
		super.onDestroyView();
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the place-order button registers this fragment as a click listener.
		if(v.equals(btnPlaeOrder))
		{
			placeOrder();
		}
	}

	private void showdialog() {
		pd = new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}
	private void placeOrder() {
		// With an empty basket only a toast is shown and no task starts.
		if(AppUtils.automap.size() > 0) {
			showdialog();
			// The progress dialog shown above is dismissed in onTaskCompleted, the callback this
			// fragment receives.
			AddAutoshipProductsTask addProduct = new AddAutoshipProductsTask(activity, this);
			addProduct.execute();
		}
		else
			Toast.makeText(activity,"You must select product(s) to place an order.",Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 is matched in onOptionsItemSelected.
		MenuItem i1 = menu.add(0, 1, 0, "Clear");
		i1.setTitle("Clear Basket");
		i1.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		// Take appropriate action for each action item click
		final int id = item.getItemId();
		if (id == 1) {
			// Empties the shared basket and leaves this screen.
			AppUtils.automap.clear();
			getFragmentManager().popBackStack();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onTaskCompleted(Boolean result, String msg) {
		// The progress dialog is dismissed and the message shown whether or not the order
		// succeeded.
		if (pd != null && pd.isShowing())
			pd.dismiss();
		AppUtils.openUtilityDialog(activity, msg);
		if (result) {
			// Success resets the basket counter, then pops three entries when opened from a
			// SubCategory, or two otherwise.
			AppUtils.autoshipbasket=0;
			if(info instanceof SubCategory ) {
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();
			}else {
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();

			}

		}
	}
}
