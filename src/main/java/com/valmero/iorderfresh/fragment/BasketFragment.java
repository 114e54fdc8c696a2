/*
 * Shows the products in AppUtils.automapbasket grouped under category headers, and lets the user
 * change quantities or remove items, sending each change through UpdateAutoOrderitemAsyncTask.
 * getList sorts by category name, inserts a header Product before each new category, stores each
 * header's item count in maxLimit, then shows itemSection through one OrderSummaryAdapter. A
 * "REFRESH" broadcast, registered while the view exists, rebuilds the list. The dialog handlers
 * and the two task listeners share the info and currentPos fields, so only one update should be in
 * flight at a time.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.OrderSummaryAdapter;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.UpdateAutoOrderitemAsyncTask;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BasketFragment extends Fragment {
	private Activity activity;
	private ListView list;
	private OrderSummaryAdapter adapter;
	private ArrayList<Product> productInfo;
	private  ArrayList<Product> itemSection;
	private View listItem;
	private Toast toast;
	/**
	 * The quantity before the latest edit. The task listeners restore it on failure, and -1 means
	 * none has been read yet.
	 */
	int currentPos=-1;
	Product info;
	/**
	 * Held in a field so that the dialog's own button can dismiss it.
	 */
	AlertDialog d=null;
	public BasketFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productInfo = new ArrayList<Product>();
		itemSection=new ArrayList<Product>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.basket, container, false);
		// Registered here and unregistered in onDestroyView, which ties the receiver to the view's
		// lifetime.
		activity.registerReceiver(refresh, new IntentFilter("REFRESH"));
		setupView(view);
		return view;
	}

	/**
	 * The adapter is created once over itemSection. Later calls reuse it, because getList refills
	 * that same list in place.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new OrderSummaryAdapter(activity, itemSection,
					click);
			list.setAdapter(adapter);
		} else {
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	private void setupView(View view) {
		list = (ListView) view.findViewById(R.id.list);
		getList();
	}

	private void getList() {
		itemSection.clear();
		productInfo.clear();
		for (Integer i : AppUtils.automapbasket.keySet()) {
			productInfo.add(AppUtils.automapbasket.get(i));
		}
		// Sorting case-insensitively by category name keeps each category's products next to each
		// other, which the header pass below relies on.
		Collections.sort(productInfo, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				return lhs.getCategoryName().compareToIgnoreCase(
						rhs.getCategoryName());

			}
		});
		
		
		// A blank checkChar marks the first product. After that, a header is added when the first
		// letter changes or the category name differs from the previous product. For example,
		// sorted categories Dairy, Dairy, Fruits give: Dairy header, item, item, Fruits header,
		// item. Names that do not start with a letter use '#'.
		char checkChar=' ';
		for (int index = 0; index < productInfo.size(); index++) {
			Product objItem = productInfo.get(index);
			char firstChar = Character.toUpperCase(objItem.getCategoryName()
					.charAt(0));
			if(!(firstChar >= 'A' && firstChar <= 'Z')){
				firstChar = '#';
			}
			if(' '!=checkChar){
				if(checkChar!=firstChar || !objItem.getCategoryName().equalsIgnoreCase(productInfo.get(index-1).getCategoryName())){
					Product objSectionItem = new Product();
					objSectionItem.setCategoryName(objItem.getCategoryName());
					objSectionItem.setCategoryId(objItem.getCategoryId());
					// Headers are marked with isSelected true. The count below treats rows whose
					// isSelected is null as items.
					objSectionItem.setIsSelected(true);
					itemSection.add(objSectionItem);
				}
			}else{
				Product objSectionItem = new Product();
				objSectionItem.setCategoryName(objItem.getCategoryName());
				objSectionItem.setIsSelected(true);
				objSectionItem.setCategoryId(objItem.getCategoryId());
				itemSection.add(objSectionItem);
			}
			checkChar=firstChar;
			objItem.setPos(0);
			itemSection.add(objItem);
		}
		// Each header's maxLimit becomes the number of item rows with its category id. In the
		// example above, the Dairy header gets 2.
		for (Product section : itemSection) {
			if(section.getIsSelected()!=null && section.getIsSelected()){
				int count=0;
				for (Product sections : itemSection) {
					if(sections.getCategoryId()==section.getCategoryId() && sections.getIsSelected()==null){
						count++;
					}
				}
				section.setMaxLimit(count);
			}
	}

		setAdapter();
	}

	private OrderSummaryFragment.XmlClickable click = new OrderSummaryFragment.XmlClickable() {

		@Override
		public void deleteFav(final View v, final View item) {
			listItem=item;
			info=(Product) v.getTag();
			// Removal is refused while only one product remains, so the basket can never be
			// emptied from here.
			if(AppUtils.automapbasket.size()>1){
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Updating Basket");
			dialog.setMessage("Remove " + info.getProductNameEnglish()
					 + " item from the shopping basket?");
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(AppUtils.checkInternetConnection(activity)){
								int id2=info.getProductId();
								new UpdateAutoOrderitemAsyncTask(activity, listener1,id2).execute();
							}else{
									AppUtils.noInternetDialog(activity);
							}

							
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Puts the product back under its id and rebuilds, so the row shows
							// again in its section.
							AppUtils.automapbasket.put(info.getProductId(), info);
							adapter.notifyDataSetChanged();
							getList();
						}
					});
			dialog.setCancelable(false);

			dialog.show();
			}else{
				AppUtils.openUtilityDialog(activity, "You cannot make auto ship basket empty.");	
			}
			
		}

		@Override
		public void click(int id, final int pos) {		
			// Records the product's current quantity in currentPos, falling back to its selected
			// quantity while the value is still -1. If info is null, the empty catches leave
			// currentPos as it was.
			info = AppUtils.automapbasket.get(id);
			try {
				currentPos=info.getOrdersize();
			} catch (Exception e) {
			}
			if(currentPos==-1){
				try {
					currentPos=info.getSelectedQuantity();
				} catch (Exception e) {}
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Updating Basket");
			try {
				dialog.setMessage("Update " + info.getProductNameEnglish()
						 + " quantity in your shopping basket?");
			} catch (Exception e) {
			}
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(AppUtils.checkInternetConnection(activity)){
								try {
									// The new quantity is written onto the shared Product before
									// the task starts. listener puts currentPos back if the task
									// reports failure.
									info.setOrdersize(pos);
								} catch (Exception e) {
								}
								new UpdateAutoOrderitemAsyncTask(activity, listener, 0).execute();
							}else{
									AppUtils.noInternetDialog(activity);
							}

							
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							adapter.notifyDataSetChanged();
							getList();
						}
					});
			dialog.setCancelable(false);

			dialog.show();
		}
	};
	
	/**
	 * Rebuilds the sections whenever another component sends "REFRESH".
	 */
	BroadcastReceiver refresh = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESH")) {
				getList();
			}
		}
	};

	public void onDestroyView() {
		super.onDestroyView();
		if (toast != null) {
			toast.cancel();
		}
		if(refresh!=null){
			activity.unregisterReceiver(refresh);
		}

	}

	/**
	 * Handles quantity updates. On failure it restores the product in the map with its previous
	 * quantity and shows the message.
	 */
	FBMeAsyncTask.OnTaskComplete listener=new FBMeAsyncTask.OnTaskComplete() {
		public void onTaskCompleted(Boolean succes, String msg) {
			if(succes){
				AppUtils.openUtilityDialog(activity, msg);
			}else{
				AppUtils.automapbasket.put(info.getProductId(), info);
				AppUtils.openUtilityDialog(activity, msg);
				info.setOrdersize(currentPos);
				adapter.notifyDataSetChanged();
			}
				

		}
	};
	FBMeAsyncTask.OnTaskComplete listener1=new FBMeAsyncTask.OnTaskComplete() {
		public void onTaskCompleted(Boolean succes, String msg) {
			Log.e("Msg", msg);
			if(succes){
				// On success, the product is removed and its row slides out over 700 ms. After 600
				// ms, "ADDED" is broadcast and the list is rebuilt without it. On failure, the
				// product and its old quantity are put back.
				AppUtils.automapbasket.remove(info.getProductId());
				adapter.notifyDataSetChanged();
				YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(listItem);
				Handler handle=new Handler();
				handle.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						activity.sendBroadcast(new Intent("ADDED"));
						getList();
					}
				}, 600);
			}else{
					AppUtils.openUtilityDialog(activity, msg);
					info.setOrdersize(currentPos);
					AppUtils.automapbasket.put(info.getProductId(), info);
					adapter.notifyDataSetChanged();
			}
				

		}

	};
	/**
	 * Builds a dialog from the min_orderdialog layout that shows AppUtils.minorder in its title
	 * and message. It is stored in d so that the continue button can dismiss it.
	 */
	private void showMinOrderDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		View v1 = LayoutInflater.from(activity).inflate(R.layout.min_orderdialog,null);
		TextView msgtext=(TextView) v1.findViewById(R.id.min_msg_text);
		Button cotinue=(Button) v1.findViewById(R.id.make_pay);
		((TextView)v1.findViewById(R.id.pop_up_title)).setText("Minimum Order ₹ "+ AppUtils.minorder);
		String msg="You must add products worth ₹ "+ AppUtils.minorder +" to your cart to place a valid order.";
		msgtext.setText(msg);
		dialog.setView(v1);
		cotinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss(); 
			}
		});
		d = dialog.create();
		d.show();
	}

}
