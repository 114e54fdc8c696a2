/*
 * Brings the local product database up to date, either from a bundled JSON asset or from a server
 * call filtered by a date; the constructor's flag picks which. doInBackground only fetches the raw
 * JSON text. onPostExecute hands it to updateDatabase, which turns each payload list into
 * ContentValues rows, passes them to DbManager table by table, and then stores the server's
 * CurrentDate. The listener gets onUpdateStarted before the work, then onUpdateComplete or
 * onUpdateFailed. The shared static AppUtils.isUpadted decides whether any write happens at all.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDbAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context ctx;
	UpdateFomLocalFileListener listener;
	/**
	 * Date sent to the server as FilterDate; it is only read when flag is true.
	 */
	String time;
	/**
	 * False loads the bundled asset, true queries the server.
	 */
	boolean flag;
	int dataLenght;

	public UpdateDbAsyncTask(Context _ctx, String time, boolean flag,
			UpdateFomLocalFileListener listener) {
		this.ctx = _ctx;
		this.time = time;
		this.flag = flag;
		this.listener = listener;
	}

	/**
	 * Reads the whole asset into one string using the platform default charset; any IOException
	 * returns null, which updateDatabase treats as nothing to do.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = ctx.getAssets().open("databaselocalData2.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer);
		} catch (IOException ex) {
			return null;
		}
		return json;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		if (!flag)
			result = loadJSONFromAsset();
		else
			result = getData(ctx, time);
		return result;
	}

	/**
	 * Runs on the UI thread, so all JSON parsing and database writes happen there rather than in
	 * the background.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		updateDatabase(result);
	}

	/**
	 * Writes nothing unless the text is non-empty and AppUtils.isUpadted is set. A reply whose
	 * Status is false, or whose Code is not OK (compared ignoring case), is skipped without any
	 * listener call. The lists are handled in a fixed order, and the database stays open across
	 * all of them until the finally block closes it.
	 */
	private void updateDatabase(String result) {
		if (result == null || result.equals("") || !AppUtils.isUpadted) {
			return;
		}
		DbManager.getInstance().openDatabase();
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			main.getString("Message");
			boolean status = main.getBoolean("Status");
			if (status && code.equalsIgnoreCase("OK")) {
				JSONObject payload = main.getJSONObject("Payload");
				if (payload.has("ProductsList")) {
					ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
					JSONArray plist = payload.getJSONArray("ProductsList");
					for (int i = 0; i < plist.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject obj = plist.getJSONObject(i);
						// IDs are read as doubles and rounded, so a value sent as 12.0 is stored
						// as the long 12.
						cv.put("p_id", Math.round(obj
								.getDouble("ProductID")));
						cv.put("p_cid", Math.round(obj
								.getDouble("RefCategoryID")));
						cv.put("p_ename", obj.getString("ProductName"));
						cv.put("p_name", obj.getString("HindiName"));
						cv.put("p_price", obj.getDouble("SalePrice"));
						cv.put("p_desc", obj.getString("Description"));
						cv.put("p_img", obj.getString("ImgName"));
						cv.put("p_unitname", obj.getString("unitName"));
						cv.put("p_unit", obj.getDouble("UnitValue"));
						// Flag fields are compared as exact text, so any other value, lowercase
						// included, takes the else branch.
						if (obj.getString("IsFeatured").equals("Y")) {
							cv.put("p_isfeatured", true);
						} else {
							cv.put("p_isfeatured", false);
						}
						if (obj.getString("IsActive").equals("Y")) {
							cv.put("p_isactive", true);
						} else {
							cv.put("p_isactive", false);
						}
						if (obj.getString("IsDeleted").equals("N")) {
							cv.put("p_isdelete", true);
						} else {
							cv.put("p_isdelete", false);
						}
						listcv.add(cv);
					}
					// An empty list makes no database call.
					if (listcv.size() > 0) {
						DbManager.getInstance().updateProduct(listcv,
								"Tbl_Product");
					}
				}
				if (payload.has("CategoryList")) {
					ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
					JSONArray plist = payload.getJSONArray("CategoryList");
					for (int i = 0; i < plist.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject obj = plist.getJSONObject(i);
						cv.put("cat_id", Math.round(obj
								.getDouble("CategoryID")));
						cv.put("cat_pid", Math.round(obj
								.getDouble("ParentCategoryID")));
						cv.put("cat_name", obj
								.getString("CategoryName"));
						cv.put("cat_desc", obj
								.getString("CategoryDesc"));
						cv.put("cat_image", obj
								.getString("CategoryImage"));
						cv.put("cat_type", obj
								.getString("CategoryType"));
						// Without an IOrderFreshTrail object, the row is sent with no cat_active
						// or cat_deleted values.
						if (obj.has("IOrderFreshTrail")) {
							JSONObject ob = obj.getJSONObject("IOrderFreshTrail");
							if (ob.getString("IsActive").equals("Y")) {
								cv.put("cat_active", true);
							} else {
								cv.put("cat_active", false);
							}
							if (ob.getString("IsDeleted").equals("N")) {
								cv.put("cat_deleted", true);
							} else {
								cv.put("cat_deleted", false);
							}
						}
						listcv.add(cv);
					}
					if (listcv.size() > 0) {
						DbManager.getInstance().updateProduct(listcv,
								"Tbl_Category");
					}
				}
				if (payload.has("LocationList")) {
					ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
					JSONArray plist = payload.getJSONArray("LocationList");
					for (int i = 0; i < plist.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject obj = plist.getJSONObject(i);
						// Location and price IDs use getInt, which truncates a fractional number
						// instead of rounding it as the product and category IDs do.
						cv
								.put("loc_id", obj
										.getInt("LocationID"));
						cv.put("loc_cid", obj.getInt("RefCityId"));
						cv.put("loc_name", obj.getString("LocationName"));
						listcv.add(cv);
					}
					if (listcv.size() > 0) {
						DbManager.getInstance().updateProduct(listcv,
								"Tbl_loc");
					}
				}
				if (payload.has("ProductPriceList")) {
					ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
					JSONArray plist = payload.getJSONArray("ProductPriceList");
					for (int i = 0; i < plist.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject obj = plist.getJSONObject(i);
						cv.put("price_id", obj
								.getInt("ProductPriceID"));
						cv.put("price_pid", obj.getInt("RefProductID"));
						cv.put("price_p", obj.getDouble("SalePrice"));
						// RefCityID is a nested object that carries both the city name and the
						// city id.
						JSONObject ob=obj.getJSONObject("RefCityID");
						cv.put("price_cityname", ob.getString("cityName"));
						cv.put("price_cityid", ob.getInt("cityId"));
						listcv.add(cv);
					}
					if (listcv.size() > 0) {
						DbManager.getInstance().updateProduct(listcv,
								"Tbl_price");
					}
				}
				if (payload.has("ProductSortList")) {
					ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
					JSONArray plist = payload.getJSONArray("ProductSortList");
					// Each sort order goes to DbManager as soon as it is read, with its city and
					// product ids, instead of being batched; this runs after ProductPriceList has
					// been written.
					for (int i = 0; i < plist.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject obj = plist.getJSONObject(i);
						cv.put("price_sort", obj
								.getInt("SortOrder"));
						int cityId=obj.getInt("CityId");
						int productId=obj.getInt("ProductId");
						DbManager.getInstance().updateProductSort(cv,
								"Tbl_price",cityId,productId);
						
					}
				}
				// CurrentDate is stored only after every list is written. If it is missing, the
				// JSONException path reports failure even though the tables were already changed.
				DbManager.getInstance().updateTime(
						main.getString("CurrentDate"));
				// Only a server sync clears the shared flag, so later runs of either kind skip all
				// writes until other code sets AppUtils.isUpadted again.
				if (flag && AppUtils.isUpadted && flag)
					AppUtils.isUpadted = false;
				if (listener != null) {
					listener.onUpdateComplete();
					Log.w("DANGER", "From Asyntask :: update complete");
				}
			}
		} catch (JSONException e) {
			// Any parse or database error reports failure to the listener, and the finally block
			// still closes the database.
			cancel(true);
			if (listener != null)
				listener.onUpdateFailed();
		}catch (Exception e){
			cancel(true);
			if (listener != null)
				listener.onUpdateFailed();
		}
		 finally {
			DbManager.getInstance().closeDatabase();
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute when cancel was requested during
	 * doInBackground, as getData does on a network error.
	 */
	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		if (listener != null){
			listener.onUpdateFailed();
			Log.w("DANGER", "update failed");
		}
	}

	/**
	 * Posts {"FilterDate": time} as JSON and returns the body as one string. Any exception cancels
	 * the task and returns the empty string, so the run ends in onCancelled rather than in
	 * updateDatabase.
	 */
	public String getData(Context context, String time) {
		String result = "";
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost(
					"https://api.shop.example/generics.svc/GetTableRecords_v5");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("FilterDate", time);
			String json = jsonObject.toString();
			Log.w("DANGER", "Filter :: " + json);
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();
			HashMap<String, String> data = convertHeadersToHashMap(httpResponse
					.getAllHeaders());
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final ObjectOutputStream objectStream = new ObjectOutputStream(bos);
			objectStream.writeObject(data);
			objectStream.close();
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
			} else {
				result = "Did not work!";
			}
		} catch (Exception e) {
			 cancel(true);
		}
		return result;
	}

	/**
	 * When a header name repeats, only its last value is kept.
	 */
	private HashMap<String, String> convertHeadersToHashMap(Header[] headers) {
		HashMap<String, String> result = new HashMap<String, String>(
				headers.length);
		for (Header header : headers) {
			result.put(header.getName(), header.getValue());
		}
		return result;
	}

	/**
	 * Joins the lines without their line breaks. Before each line it broadcasts a "SPLASH" intent
	 * carrying the characters gathered so far; for lines of 10 and 5 characters it sends 0 and
	 * then 10, never the final 15.
	 */
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			Intent updateSplssh = new Intent("SPLASH").putExtra("CURRENT",
					result.length());
			ctx.sendBroadcast(updateSplssh);
			result += line;
		}
		inputStream.close();
		return result;
	}

	/**
	 * Tells the listener on the UI thread before doInBackground starts.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null)
			listener.onUpdateStarted();
	}

	/**
	 * Every callback runs on the UI thread, and none of them receives data or error details.
	 */
	public interface UpdateFomLocalFileListener {
		 public abstract void onUpdateComplete();

		 public abstract void onUpdateStarted();
		
		 public abstract void onUpdateFailed();
	}
}
