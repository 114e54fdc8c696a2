/*
 * Refreshes the local SQLite tables from a JSON document that comes either from the bundled asset
 * or from a server POST. An intent whose extras hold the key "First" loads the asset; any other
 * intent goes through updateDB, which checks connectivity and calls performUpdateTask.
 * performUpdateTask sends the time stored in Tbl_time, read by getdate, as the filter of the
 * request. updateDatabase checks Code and Status, maps each list found in Payload into
 * ContentValues for DbManager, and then stores the response's CurrentDate, which the next sync
 * sends as its filter. The database is opened in onCreate and closed in onDestroy, and the field b
 * lets updateDatabase tell which path it is on.
 */
package com.valmero.iorderfresh.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which updates the database table
 *
 */

public class IOFService extends IntentService {

	/**
	 * Default constructor
	 */
	public IOFService() {
		// The no-argument constructor is the one Android uses to create the service; the string
		// names its worker thread.
		super("IOFService");
	}

	private final String TAG = "IOF";

	/**
	 * The name argument is ignored, and "IOFService" is used instead.
	 */
	public IOFService(String name) {
		super("IOFService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Opened once per service instance and closed in onDestroy, so every intent handled in
		// between shares the same DbManager database.
		DbManager.getInstance().openDatabase();
	}

	/**
	 * Extras of the intent being handled. updateDatabase reads this field to tell an asset load
	 * from a server sync, so it must be set before updateDatabase runs.
	 */
	private Bundle b;

	@Override
	protected void onHandleIntent(Intent intent) {

		// Sent at the start of every intent, and again after a local load finishes.
		sendBroadcast(new Intent("SERVICE_BROADCAST"));
		b = intent.getExtras();
		// Only the presence of the "First" key matters, not its value.
		if (b != null && b.containsKey("First")) {
			Log.e(TAG, "updating from local");
			// The flag is false while the tables are being written and is set back to true
			// afterward, even if the load wrote nothing.
			AppPreferences.setUpdateFromLocal(this, false);
			updateDatabase(loadJSONFromAsset());
			AppPreferences.setUpdateFromLocal(this, true);
			sendBroadcast(new Intent("SERVICE_BROADCAST"));
			Log.e(TAG, "updating complete from local");
		} else {
			updateDB();
		}
	}

	private void performUpdateTask() {
		Log.e(TAG, "updating");

		AppPreferences.setUpdateFromServer(this, false);
		// The last time stored in Tbl_time becomes the FilterDate of the request, and the response
		// body is applied to the tables.
		updateDatabase(getData(getdate()));
		AppPreferences.setUpdateFromServer(this, true);
		Log.e(TAG, "update complete");

	}

	/**
	 * Method which reads the bundled local data from the assets.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("databaselocalData.json");

			is.available();

			json = convertInputStreamToString(is);
			is.close();

		} catch (IOException ex) {
			// A missing or unreadable asset gives null, which updateDatabase treats as nothing to
			// apply.
			return null;
		}

		return json;
	}

	/**
	 * Method which interact with database to get the last update time.
	 */
	private String getdate() {

		Cursor curs = null;

		try {
			String selectQuery = "SELECT * FROM Tbl_time";
			curs = DbManager.getInstance().getDetails(selectQuery);
			if (curs != null && curs.moveToFirst()) {
				// Only column index 1 of the first row is read; any other rows are ignored.
				return curs.getString(1);
			} else {
				// If Tbl_time has no row yet, this fixed early timestamp is sent as the filter.
				return "2013-01-01T00:00:00.00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curs != null) {
				curs.close();
			}
		}

		// Reached only when the query throws, and returns the same fallback.
		return "2013-01-01T00:00:00.00";
	}

	private String getData(String time) {

		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = null;

		try {
			httpclient = new MyHttpClient().getInstance();

			// Posts {"FilterDate": time} as JSON and returns the response body as text, or "" if
			// any step throws.
			HttpPost httpPost = new HttpPost(
					"https://api.grocery.example/generics.svc/GetTableRecords_v5");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("FilterDate", time);

			String json = jsonObject.toString();

			Log.w(TAG, "Filter :: " + json);
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			inputStream = httpResponse.getEntity().getContent();
			HashMap<String, String> data = convertHeadersToHashMap(httpResponse
					.getAllHeaders());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(data);
			oos.close();
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
				Log.d("", "resultService" + result);
			} else {
				// This text is not JSON, so the parse in updateDatabase throws and the service
				// stops without writing any table.
				result = "Did not work!";
			}

		} catch (Exception e) {
			Log.e(TAG, "Sync request failed", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w(TAG, "Could not close response stream", e);
				}
			}
			if (httpclient != null) {
				// Runs whether the request succeeded or not.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {

		// Lines are joined with no separator, so line breaks are dropped; JSON still parses,
		// because a line break is only whitespace between tokens.
		Scanner sc = new Scanner(inputStream, "UTF-8");
		StringBuilder total = new StringBuilder();

		while (sc.hasNextLine()) {
			String line = sc.nextLine();
			total.append(line);
		}

		// Scanner keeps read errors to itself, so the last one is rethrown here to let callers see
		// the failure.
		if (sc.ioException() != null) {
			throw sc.ioException();
		}

		return total.toString();
	}

	/**
	 * Converts Header[] to HashMap<String, String>.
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
	 * Syncs with the server only when a connection is available; without one the intent does
	 * nothing.
	 */
	private void updateDB() {

		// Checking internet connectivity if available then internet then
		// proceed...
		if (Methods.checkInternetConnection(IOFService.this)) {

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"MM-dd-yyyy");

			try {

				// An empty stored time means no server sync has finished yet, so the sync runs at
				// once.
				if (AppPreferences.getLastUpdateTime(IOFService.this).equals(
						"")) {
					performUpdateTask();
				} else {

					// Parsed with the same MM-dd-yyyy pattern that updateDatabase writes. A value
					// in any other format throws, and the catch below stops the service.
					Date d = simpleDateFormat.parse(AppPreferences
							.getLastUpdateTime(IOFService.this));

					Calendar old = Calendar.getInstance();
					old.setTime(d);
					String updateDate = simpleDateFormat.format(old.getTime());
					Calendar c = Calendar.getInstance();
					String currentDate = simpleDateFormat.format(c.getTime());
					// performUpdateTask runs in every case below; this comparison and the
					// REFRESHED check only choose what is logged.
					if (currentDate.equals(updateDate)) {
						Log.e(TAG, "Not updating already updated");
					}
					if (!AppUtils.REFRESHED) {
						Log.e(TAG, "Refreshing data..!");
					}
					performUpdateTask();

				}
			} catch (Exception e) {
				this.stopSelf();
			}
		}

	}

	/**
	 * Method that is used to update the local database table based on the
	 * response.
	 * 
	 * @param result
	 *            json data to be processed
	 */
	private void updateDatabase(String result) {

		try {
			// Null or empty input, such as a failed asset read or a failed request, leaves every
			// table and preference untouched.
			if (result != null && !result.equals("")) {

				try {
					// Getting the json data and parsing it according to the
					// requirement.

					JSONObject main = new JSONObject(result);
					String code = main.getString("Code");
					main.getString("Message");
					boolean status = main.getBoolean("Status");

					// Code is compared without regard to case, so "ok" also passes. Otherwise
					// nothing is written and no time is stored.
					if (status && code.equalsIgnoreCase("OK")) {
						JSONObject payload = main.getJSONObject("Payload");
						Log.w("TIME", "Adding" + new Date());
						// Each list found in Payload is handled on its own; a list that is absent
						// leaves its table unchanged.
						if (payload.has("ProductsList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("ProductsList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);
								// IDs are read as doubles and rounded, so 12 or 12.0 is stored as
								// the long 12.
								cv.put("p_id",
										Math.round(obj.getDouble("ProductID")));

								cv.put("p_cid",
										Math.round(obj
												.getDouble("RefCategoryID")));

								cv.put("p_sub_cid",
										Math.round(obj
												.getDouble("RefSubCategoryID")));

								cv.put("p_ename",
										obj.getString("ProductName"));

								cv.put("p_name", obj.getString("HindiName"));

								cv.put("p_price",
										obj.getDouble("SalePrice"));

								cv.put("p_desc", obj.getString("Description"));

								cv.put("p_img", obj.getString("ImgName"));

								cv.put("p_unitname", obj.getString("unitName"));

								cv.put("p_unit", obj.getDouble("UnitValue"));

								// Any value other than "Y" stores false.
								if (obj.getString("IsFeatured").equals("Y"))
									cv.put("p_isfeatured", true);
								else
									cv.put("p_isfeatured", false);

								if (obj.getString("IsActive").equals("Y"))
									cv.put("p_isactive", true);
								else
									cv.put("p_isactive", false);

								if (obj.getString("IsDeleted").equals("N"))
									cv.put("p_isdelete", true);
								else
									cv.put("p_isdelete", false);

								// Optional fields are left out of the row when they are absent, so
								// no value is given for those columns.
								if (obj.has("MaxLimit"))
									cv.put("p_max", obj.getInt("MaxLimit"));

								if (obj.has("BrandImage"))
									cv.put("p_brand_img",
											obj.getString("BrandImage"));

								listcv.add(cv);

							}

							// An empty array makes no DbManager call.
							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_Product");
							}
						}
						if (payload.has("CategoryList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("CategoryList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);
								cv.put("cat_id",
										Math.round(obj.getDouble("CategoryID")));
								cv.put("cat_pid",
										Math.round(obj
												.getDouble("ParentCategoryID")));
								cv.put("cat_name",
										obj.getString("CategoryName"));
								cv.put("cat_desc",
										obj.getString("CategoryDesc"));
								cv.put("cat_image",
										obj.getString("CategoryImage"));
								cv.put("cat_type",
										obj.getString("CategoryType"));

								// The active and deleted flags come from the nested
								// IOrderFreshTrail object; without that object, neither column is
								// set.
								if (obj.has("IOrderFreshTrail")) {
									JSONObject ob = obj
											.getJSONObject("IOrderFreshTrail");
									if (ob.getString("IsActive").equals("Y"))
										cv.put("cat_active", true);
									else
										cv.put("cat_active", false);

									if (ob.getString("IsDeleted").equals("N"))
										cv.put("cat_deleted", true);
									else
										cv.put("cat_deleted", false);

								}
								if (obj.has("SortOrder"))
									cv.put("cat_sort", obj.getInt("SortOrder"));

								listcv.add(cv);

							}

							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_Category");
							}
						}
						Log.w("DANGER", "Adding sub category");
						if (payload.has("SubCategoryList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("SubCategoryList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);
								// Uses the same mapping as CategoryList, adds the parent id and
								// parent name, and writes to Tbl_Sub_Category.
								cv.put("cat_id",
										Math.round(obj.getDouble("CategoryID")));
								cv.put("cat_parent_id",
										Math.round(obj
												.getDouble("ParentCategoryID")));
								cv.put("cat_name",
										obj.getString("CategoryName"));

								cv.put("cat_parent_name",
										obj.getString("ParentCategoryName"));

								cv.put("cat_desc",
										obj.getString("CategoryDesc"));
								cv.put("cat_image",
										obj.getString("CategoryImage"));
								cv.put("cat_type",
										obj.getString("CategoryType"));

								if (obj.has("IOrderFreshTrail")) {
									JSONObject ob = obj
											.getJSONObject("IOrderFreshTrail");
									if (ob.getString("IsActive").equals("Y"))
										cv.put("cat_active", true);
									else
										cv.put("cat_active", false);

									if (ob.getString("IsDeleted").equals("N"))
										cv.put("cat_deleted", true);
									else
										cv.put("cat_deleted", false);

								}
								if (obj.has("SortOrder"))
									cv.put("cat_sort", obj.getInt("SortOrder"));

								listcv.add(cv);

							}

							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_Sub_Category");
							}
						}

						if (payload.has("LocationList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("LocationList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);
								// Location ids are read with getInt, not as the rounded doubles
								// used for products and categories.
								cv.put("loc_id", obj.getInt("LocationID"));
								cv.put("loc_cid", obj.getInt("RefCityId"));
								cv.put("loc_name", obj.getString("LocationName"));
								listcv.add(cv);

							}

							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_loc");
							}
						}

						if (payload.has("CityList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload.getJSONArray("CityList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);
								// City rows use the loc_id and loc_name columns of Tbl_City.
								cv.put("loc_id", obj.getInt("cityId"));

								cv.put("loc_name", obj.getString("cityName"));

								listcv.add(cv);

							}

							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_City");
							}
						}

						if (payload.has("ProductPriceList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("ProductPriceList");

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);

								cv.put("price_id", obj.getInt("ProductPriceID"));

								cv.put("price_pid", obj.getInt("RefProductID"));

								cv.put("price_p", obj.getDouble("SalePrice"));

								// RefCityID is a nested object that holds the city name and id. An
								// entry without it throws, which ends the whole update after the
								// earlier tables are written and before CurrentDate is stored.
								JSONObject ob = obj.getJSONObject("RefCityID");

								cv.put("price_cityname", ob.getString("cityName"));
								cv.put("price_cityid", ob.getInt("cityId"));

								listcv.add(cv);

							}

							if (listcv.size() > 0) {

								DbManager.getInstance().updateProduct(listcv,
										"Tbl_price");
							}
						}

						Log.w("TIME", "Adding------>" + new Date());

						if (payload.has("ProductSortList")) {

							ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();

							JSONArray plist = payload
									.getJSONArray("ProductSortList");

							// The sort updates run as one transaction on DbManager's mDb. A throw
							// inside the loop reaches endTransaction without
							// setTransactionSuccessful, so every sort change in this list is
							// rolled back.
							DbManager.getInstance().mDb.beginTransaction();
							try {

							for (int i = 0; i < plist.length(); i++) {

								ContentValues cv = new ContentValues();

								JSONObject obj = plist.getJSONObject(i);

								// Each entry sets price_sort on the Tbl_price row matched by city
								// id and product id.
								cv.put("price_sort", obj.getInt("SortOrder"));

								DbManager.getInstance().updateProductSort(cv,
										"Tbl_price",
										obj.getInt("CityId"),
										obj.getInt("ProductId"));
							}

								DbManager.getInstance().mDb.setTransactionSuccessful();
							} finally {
								DbManager.getInstance().mDb.endTransaction();
							}
						}

						if (payload.has("SettingsList")) {

							JSONArray plist = payload
									.getJSONArray("SettingsList");
							try {

								// Only the first settings entry is read, and its TaskCharValue is
								// passed to GIFUpdateService as the image URL. Any failure here is
								// logged and skipped without ending the update.
								JSONObject imageIUpdate = plist.getJSONObject(0);
								String urlImage = imageIUpdate
										.getString("TaskCharValue");

								startService(new Intent(IOFService.this,
										GIFUpdateService.class).putExtra("URL",
										urlImage));
							} catch (Exception e) {
								Log.w(TAG, "No image update");
							}
						}

						Log.w("DANGER", "Adding compete" + new Date());
						Log.w("DANGER",
								"Date from API " + main.getString("CurrentDate"));
						// getdate sends this stored time as FilterDate on the next sync. It is
						// written only after every list above has succeeded.
						DbManager.getInstance().updateTime(
								main.getString("CurrentDate"));

						// Both branches set the local flag, but only a server sync also stores
						// today's date as MM-dd-yyyy and sets AppUtils.REFRESHED.
						if (b != null && b.containsKey("First")) {
							AppPreferences.setUpdateFromLocal(this, true);
						} else {
							AppPreferences.setUpdateFromLocal(this, true);

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"MM-dd-yyyy");
							String date = simpleDateFormat.format(Calendar
									.getInstance().getTime());

							AppPreferences.setLastUpdateTime(this, date);

							AppUtils.REFRESHED = true;

						}
					}
				} catch (JSONException e) {
					// A parse or database error stops the service. Tables written before the error
					// keep their new rows, and the stored time is not advanced.
					this.stopSelf();
				} catch (Exception e) {
					this.stopSelf();
				}

			}
		} finally {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes the database that onCreate opened, after all queued intents have been handled.
		DbManager.getInstance().closeDatabase();
	}

}
