/*
 * Shows the products of an auto-ship basket in a list, where the user can remove items, change
 * quantities, go and add more, or move on to scheduling. If MyAutoShipBasketEditActivity.from is
 * "order", the list is rebuilt from the shared AppUtils.automap. Otherwise the basket is fetched
 * from the web service, each row is parsed into
 * MyAutoShipBasketEditActivity.autoshipBasketProductses, and checkLocal looks up each product in
 * the local database and refills automap. The adapter gets the click callbacks, which write
 * changes straight back into automap. Done swaps in AutoScheduleFragment only while productList
 * has items.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.MyAutoShipBasketEditActivity;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.AutoShipOrderSummaryAdapter;
import com.valmero.iorderfresh.dao.AutoshipBasketProducts;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.GetDataUsingWService;
import com.valmero.iorderfresh.util.GetWebServiceData;
import com.valmero.iorderfresh.util.Methods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoShipItemFragment extends Fragment implements View.OnClickListener {
	ListView list;
	Button btn_addmore,btn_done;
	/**
	 * Backs the list adapter. getList and checkLocal clear and refill it, and the Done button
	 * checks its size.
	 */
	List<Product> productList=new ArrayList<Product>();

	public AutoShipItemFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_auto_shipitem, container, false);
		initializeView(view);
		return view;
	}
	private void initializeView(View v) {
		list=(ListView)v.findViewById(R.id.list);
		btn_addmore=(Button) v.findViewById(R.id.btn_addmore);
		btn_done= (Button) v.findViewById(R.id.btn_done);
		btn_done.setOnClickListener(this);
		btn_addmore.setOnClickListener(this);
		// When coming from an order, the basket is already in automap, so the list is built from
		// memory. Otherwise the saved basket is loaded by basket id.
		if(MyAutoShipBasketEditActivity.from.equalsIgnoreCase("order")){
			getList();
		}else{
			loadDataFromServer();
		}
		
	}
	/**
	 * Copies the values of automap in the map's key iteration order and installs a new adapter
	 * each time. Edits made through the callbacks are therefore only seen after this runs again.
	 */
	private void getList() {
		productList.clear();
		for (Integer i : AppUtils.automap.keySet()) {
			productList.add(AppUtils.automap.get(i));
		}
		list.setAdapter(new AutoShipOrderSummaryAdapter(getActivity(), productList, click));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addmore:
			// Stores the basket being edited in MySingleton and sets the preference flag before
			// MainActivity is opened.
			MySingleton.selected_autoship=MyAutoShipBasketEditActivity.selected_basket_id;
			AppPreferences.SetIsFromMyAutoShipBasket(getActivity());
			Methods.sendToThisActivity(getActivity(), MainActivity.class);
			break;
		case R.id.btn_done:
			// With no products, a toast is shown and the schedule screen is never reached.
			if(productList.size()>0){
				setFragment(new AutoScheduleFragment(), R.id.frame_calendar);
			}else{				
				Toast.makeText(getActivity(), "Please Add Products First", Toast.LENGTH_LONG).show();	
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Replaces whatever fragment occupies the container id. The commit is queued, not run at once.
	 */
	public void setFragment(Fragment fragment, int id) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(id, fragment);
		fragmentTransaction.commit();
	}
	/**
	 * Builds a form-style body such as "Action=SELECT&BasketID=5&Mid=12". The values are appended
	 * as they are, without URL encoding.
	 */
	private void loadDataFromServer() {
		StringBuilder content = new StringBuilder();
		content.append("Action=").append("SELECT");
		content.append("&BasketID=").append(MyAutoShipBasketEditActivity.selected_basket_id);
		content.append("&Mid=").append(AppPreferences.getAppUserid(getActivity()));
		final String contentString=content.toString();
		Log.w("content", contentString);
		GetWebServiceData getWebServiceData =new  GetWebServiceData() {

			
			@Override
			public void getWebServiceResponse(String responseData, int serviceCounter) {
				try {
					// Both shared collections are emptied before parsing. If parsing then fails,
					// they are left empty or partly filled.
					AppUtils.automap.clear();
					Log.w("responseData", responseData);
					int i = 0;
					MyAutoShipBasketEditActivity.autoshipBasketProductses.clear();
					JSONObject jsonObject = new JSONObject(responseData);
					JSONArray jsonArray = jsonObject
							.getJSONArray("AutoShipBasketProducts");
					for (i = 0; i < jsonArray.length(); i++) {
						// Reuses jsonObject for each array element. All listed keys must be
						// present, or getString throws and the catch below handles it.
						jsonObject = jsonArray.getJSONObject(i);
						String RefMembershipID = jsonObject.getString("RefMembershipID");
						String RefProductID = jsonObject.getString("RefProductID");
						String RefBasketID = jsonObject.getString("RefBasketID");
						String Qty = jsonObject.getString("Qty");
						String Monday = jsonObject.getString("Monday");
						String Tuesday = jsonObject.getString("Tuesday");
						String Wednesday = jsonObject.getString("Wednesday");
						String Thursday = jsonObject.getString("Thursday");
						String Friday = jsonObject.getString("Friday");
						String Saturday = jsonObject.getString("Saturday");
						String Sunday = jsonObject.getString("Sunday");
						String StartDate = jsonObject.getString("StartDate");
						String IsAlternateDayItem = jsonObject.getString("IsAlternateDayItem");
						String IsFortNightItem = jsonObject.getString("IsFortNightItem");
						String RandomDeliveryDates = jsonObject.getString("RandomDeliveryDates");
						String ModifiedBy = jsonObject.getString("ModifiedBy");
						String ModifiedOn = jsonObject.getString("ModifiedOn");
						String IsActive = jsonObject.getString("IsActive");
						String DeactivationDate = jsonObject.getString("DeactivationDate");
						String ProductName = jsonObject.getString("ProductName");   
						AutoshipBasketProducts autoshipBasketProducts = new AutoshipBasketProducts();
						autoshipBasketProducts.setDeactivationDate(DeactivationDate);
						autoshipBasketProducts.setProductName(ProductName);
						autoshipBasketProducts.setIsAlternateDayItem(IsAlternateDayItem);
						autoshipBasketProducts.setIsFortNightItem(IsFortNightItem);
						autoshipBasketProducts.setRandomDeliveryDates(RandomDeliveryDates);
						autoshipBasketProducts.setModifiedBy(ModifiedBy);
						autoshipBasketProducts.setModifiedOn(ModifiedOn);
						autoshipBasketProducts.setIsActive(IsActive);
						autoshipBasketProducts.setWednesday(Wednesday);
						autoshipBasketProducts.setThursday(Thursday);
						autoshipBasketProducts.setFriday(Friday);
						autoshipBasketProducts.setSaturday(Saturday);
						autoshipBasketProducts.setSunday(Sunday);
						autoshipBasketProducts.setStartDate(StartDate);
						autoshipBasketProducts.setRefMembershipID(RefMembershipID);
						autoshipBasketProducts.setRefProductID(RefProductID);
						autoshipBasketProducts
								.setRefBasketID(RefBasketID);
						autoshipBasketProducts.setQty(Qty);
						autoshipBasketProducts.setMonday(Monday);
						autoshipBasketProducts.setTuesday(Tuesday);
						
						MyAutoShipBasketEditActivity.autoshipBasketProductses.add(autoshipBasketProducts);

					}
					// With an empty array, checkLocal is skipped. The list then keeps any adapter
					// it already had, or stays blank on first load.
					if (MyAutoShipBasketEditActivity.autoshipBasketProductses.size() > 0) {
						checkLocal();
					}
				
				
			} catch (Exception e) {
				// Also catches a NumberFormatException from checkLocal's quantity parsing, because
				// checkLocal runs inside this try. The activity check avoids showing a toast when
				// the fragment is no longer attached at the time the response arrives.
				Log.e("AutoShipItemFragment", "Failed to load basket", e);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Unable to load basket", Toast.LENGTH_LONG).show();
				}
			}
			}
		};
		GetDataUsingWService getDataUsingWService =new GetDataUsingWService(getActivity(), "https://cp.grocery.example/IofApi.aspx?AutoshipMatrix", 1, contentString, true, "Loading Basket ...", getWebServiceData);
		
		getDataUsingWService.execute();
	}
	/**
	 * These callbacks are handed to AutoShipOrderSummaryAdapter by getList and checkLocal.
	 */
	XmlClickable click = new XmlClickable() {
		
		@Override
		public void deleteFav(final View v, final View item) {	
			// The slide-out runs for 700 ms while removal waits 600 ms, so the list is rebuilt
			// near the end of the animation.
			YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(item);
			Handler handle=new Handler();
			handle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The tag of v must be the row's Product. It is removed from automap by
					// product id and the list is rebuilt.
					Product info = (Product) v.getTag();
					AppUtils.automap.remove(info.getProductId());
					getList();
					
				}
			}, 600);
			
			
		}
		
		@Override
		public void click(int id,int pos) {
			// pos is stored as the new order size of the product whose automap key is id. An id
			// missing from the map leaves info null.
			Product info = AppUtils.automap.get(id);
			info.setOrdersize(pos);
			AppUtils.automap.put(info.getProductId(), info);
			
		}
	};
	public interface XmlClickable {
		public void deleteFav(View v, View item);
		public void click(int id,int pos);

	}

	/**
	 * For each basket row, queries the product joined with its price and category, then builds a
	 * Product with the basket's quantity. A product id with several matching joined rows produces
	 * several entries.
	 */
	private void checkLocal() {
		productList.clear();
		for (int i = 0; i < MyAutoShipBasketEditActivity.autoshipBasketProductses.size(); i++) {
			AutoshipBasketProducts autoshipBasketProducts=MyAutoShipBasketEditActivity.autoshipBasketProductses.get(i);
				// sqlEscapeString quotes and escapes the product id before it is placed into the
				// query text.
				String query = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid " +
						"and p.p_cid=c.cat_id  where p.p_id="+DatabaseUtils.sqlEscapeString(autoshipBasketProducts.getRefProductID());
				Cursor curs=DbManager.getInstance().getDetails(query);
				try {
				while(curs!=null && curs.moveToNext()){
					Product prod=new Product();
					prod.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
					prod.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
					prod.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
					prod.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
					prod.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
					prod.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
					prod.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
					prod.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
					prod.setCategoryName(curs.getString(curs
							.getColumnIndex("cat_name")));
					prod.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
					// Qty must be a whole-number string. For example, "3" gives an order size of
					// 3, while "2.5" throws.
					prod.setOrdersize(Integer.parseInt(autoshipBasketProducts.getQty()));
					prod.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
					prod.setBrandImageUrl(curs.getString(curs.getColumnIndex("p_brand_img")));
					productList.add(prod);
				}
				} finally {
					if (curs != null) {
						curs.close();
					}
				}
		}
		// Publishes the loaded products into automap by product id. Where the same id appears more
		// than once, the last entry wins, while productList keeps them all.
		for (int i = 0; i < productList.size(); i++) {
			Product	product =productList.get(i);
			product.setOrdersize(productList.get(i).getOrdersize());
			AppUtils.automap.put(productList.get(i).getProductId(),product);
		}
	
		list.setAdapter(new AutoShipOrderSummaryAdapter(getActivity(), productList, click));
	}

}
