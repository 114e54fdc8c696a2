/*
 * Lists active categories from the local database, each with a comma-joined summary of its
 * subcategory names and product names, and opens either a subcategory screen or a product list
 * when a row is tapped. getdata fills info once, and later view rebuilds reuse info and the
 * adapter through setAdapter. checkForSubCategories decides both which product query runs for a
 * category and which fragment a tap opens.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.CategoryListAdapter;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;

import java.util.ArrayList;

public class AddMoreFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private Activity activity;
	private ListView list;
	private CategoryListAdapter adapter;
	private ArrayList<Category> info;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = new ArrayList<>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.add_more_fragment, container,false);
		setupView(view);
		
		// info is created in onCreate rather than here, so when the view is rebuilt, for example
		// on returning from the back stack, the loaded rows are shown without querying again; an
		// empty list triggers a reload.
		if(info.size() <= 0)
			getdata();
		else
			setAdapter();
		
		return view;
	}
	
	private void getdata() {
		String query = "SELECT * FROM Tbl_Category WHERE cat_active = '1' and cat_deleted ='1' order by cat_sort";
		Cursor cursor = null;
		try {
			DbManager.getInstance().openDatabase();
			cursor = DbManager.getInstance().getDetails(query);
			info.clear();
			while (cursor != null && cursor.moveToNext()) {
				Category cateData = new Category();
				cateData.setCategoryId(cursor.getInt(cursor.getColumnIndex("cat_id")));
				cateData.setCategoryName(cursor.getString(cursor.getColumnIndex("cat_name")));
				cateData.setCategoryImage(cursor.getString(cursor.getColumnIndex("cat_image")));
				Cursor cursorSubCategory = null;
				String subCatId = "";
				try {
					String querySubCat = "SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '"+cateData.getCategoryId()+"' and cat_active = '1' and cat_deleted ='1' order by cat_sort";
					DbManager.getInstance().openDatabase();
					cursorSubCategory = DbManager.getInstance().getDetails(querySubCat);
					String subCat= "";
					while (cursorSubCategory != null && cursorSubCategory.moveToNext()) {
						// Only the first subcategory id in cat_sort order is kept; it later
						// narrows the product query to that single subcategory.
						if (subCatId.equals(""))
							subCatId = cursorSubCategory.getString(cursorSubCategory.getColumnIndex("cat_id"));
						// Each name is prefixed with ", ", so subcategories A and B give ", A, B",
						// and a category with no subcategories gets an empty string.
						subCat=subCat+", "+cursorSubCategory.getString(cursorSubCategory.getColumnIndex("cat_name"));
					}
					cateData.setSubcategory(subCat);
					Log.e("SubCat", subCat);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursorSubCategory != null) {
						cursorSubCategory.close();
					}
				}
				
				try {
					String city = "";
					String orderBy = "";
					String product = "";
					
			        city = AppPreferences.getcityid(activity);
			        
			        // A positive number is normalised, so "07" becomes "7"; zero or a negative id
			        // becomes empty, which the product queries below replace with 3.
			        try {
			            if(Integer.valueOf(city) > 0) {
			                city = Integer.valueOf(city) + "";
			            } else {
			                city = "";
			            }
			        } catch (Exception e) {
			            // a city id that is not a number is used as it is
			        }
			        
			        int li=5;
			        // li is 5, so this switch sets orderBy to price_sort.
			        switch (li) {
			            case 1:
			                orderBy = "p_ename";
			                break;
			            case 2:
			                orderBy = "p_ename";
			                break;
			            case 3:
			                orderBy = "price_p";
			                break;
			            case 4:
			                orderBy = "price_p";
			                break;
			            case 5:
			                orderBy = "price_sort";
			                break;
			            default:
			                break;
			        }
			        Cursor cursor2 = null;
			        try {
			            String queryProduct = "";
		                // With subcategories, products are limited to p_sub_cid equal to the first
		                // subcategory id found above; otherwise every product of the category is
		                // taken. The joins tie each product to its price row for the chosen city
		                // and to its category.
		                if(checkForSubCategories(cateData.getCategoryId())) {
		                    if (orderBy.equals("price_p"))
		                    	queryProduct = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (city.equals("") ? 3 : city) + "' and p.p_cid=" + cateData.getCategoryId() + " and p.p_sub_cid=" + subCatId + " order by " + orderBy + " ASC, p_ename COLLATE NOCASE ASC";
		                    else
		                    	queryProduct = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (city.equals("") ? 3 : city) + "' and p.p_cid=" + cateData.getCategoryId() + " and p.p_sub_cid=" + subCatId + " order by " + orderBy + " COLLATE NOCASE ASC";

		                } else {
		                    if (orderBy.equals("price_p")){
		                    	queryProduct = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (city.equals("") ? 3 : city) + "' and p.p_cid=" + cateData.getCategoryId() + " order by " + orderBy + " ASC, p_ename COLLATE NOCASE ASC";
		                    }else{
		                    	queryProduct = "SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='" + (city.equals("") ? 3 : city) + "' and p.p_cid=" + cateData.getCategoryId() + " order by " + orderBy + " COLLATE NOCASE ASC";
		                    }
		                }
		                // checkForSubCategories calls closeDatabase in its finally block, so the
		                // database is opened again before this query.
		                DbManager.getInstance().openDatabase();
					    cursor2 = DbManager.getInstance().getDetails(queryProduct);
					    while (cursor2 != null && cursor2.moveToNext()) {
						    // Product names are joined the same way as subcategory names, each
						    // prefixed with ", ".
						    product=product+", "+cursor2.getString(cursor2.getColumnIndex("p_ename"));
					    }
					    cateData.setCat_products(product);
			        } catch (Exception e) {
			            // the category is listed without its products
			        } finally {
			            if (cursor2 != null) {
			                cursor2.close();
			            }
			        }
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The category is added even when its subcategory or product lookups threw,
				// carrying whatever summaries were set before the failure.
				info.add(cateData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			// closeDatabase runs once for the outer loop whether or not a query threw; each cursor
			// is closed in its own finally block.
			DbManager.getInstance().closeDatabase();
		}
		// When no category rows come back, no adapter is set and the list stays empty.
		if (info.size() > 0) {
			setAdapter();
		}
	}
	
	private void setAdapter() {
		// The adapter wraps the same info list, so on a rebuilt view it is only reattached to the
		// new ListView and notified that the data may have changed.
		if(adapter == null){
			adapter = new CategoryListAdapter(activity, R.layout.category_row, info);
			list.setAdapter(adapter);
		}else{
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setupView(View view) {
		list = (ListView)view.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Fragment frag;
		// Categories with at least one active, undeleted subcategory open SubCategoryFragment1;
		// the rest go straight to ProductListBasketFragment.
		if (checkForSubCategories(info.get(position).getCategoryId())) {
			frag = new SubCategoryFragment1();
		} else {
			frag = new ProductListBasketFragment();
		}
		Category detail = (Category) list.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The tapped Category is passed under the key "DAO", so the receiving fragment has to read
		// that key.
		bundle.putSerializable("DAO", detail);
		frag.setArguments(bundle);
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(0, 0);
		// Zero animation ids turn off transition animations; adding to the back stack under this
		// fragment's tag lets Back return to this list.
		fragmentTransaction.replace(R.id.container, frag, "SubCategoryFragment").addToBackStack(getTag()).commit();
		
	}
	
    /**
     * Returns true when the subcategory query yields at least one row, and false when it yields
     * none or throws. It closes the database on exit, so a caller that keeps querying has to open
     * it again.
     */
    private boolean checkForSubCategories(int cat_id) {
        String query;
        Cursor cursorSubCategory = null;
        boolean leaf = false;

        try {
            query = "SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '" + cat_id +"' and cat_active = '1' and cat_deleted ='1' order by cat_sort";
            DbManager.getInstance().openDatabase();
            cursorSubCategory = DbManager.getInstance().getDetails(query);
            if (cursorSubCategory.moveToFirst())
                leaf = true;
            else
                leaf = false;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorSubCategory != null) {
                cursorSubCategory.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return leaf;
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
