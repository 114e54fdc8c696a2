/*
 * Shows the active subcategories of the Category passed in the arguments as a grid, with a product
 * count for each one. The rows are read from the local database the first time the view is created
 * and are kept in a list that outlives the view. Tapping a cell adds AllProductFragments on top
 * with the chosen subcategory, the parent category and the grid position.
 */
package com.valmero.iorderfresh.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmero.iorderfresh.MainActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.adapter.SubCategoryAdapter;
import com.valmero.iorderfresh.dao.Category;
import com.valmero.iorderfresh.dao.SubCategory;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.ui.MyGridView;

import java.util.ArrayList;

public class SubCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private MyGridView gridView;
    private Activity activity;
    /**
     * Created empty in onAttach and filled by getdata in cat_sort order; a grid position indexes
     * it directly in onItemClick.
     */
    private ArrayList<SubCategory> info;
    private SubCategoryAdapter adapter;
    Category cat;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        info = new ArrayList<>();
        this.activity = activity;
        // The arguments must hold a serializable Category under "DAO"; its id drives the query in
        // onCreateView.
        cat = (Category) getArguments().getSerializable("DAO");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_category, container, false);
        gridView = (MyGridView) view.findViewById(R.id.grid);

        // When the view is inflated again for the same attached instance, the list is already
        // filled, so the adapter is reattached instead of rerunning getdata, which appends and
        // would duplicate rows.
        if (info.size() == 0) {
            getdata(cat.getCategoryId());
        } else {
            setAdapter();
        }
        gridView.setOnItemClickListener(this);

        return view;
    }

    /**
     * Shows the given category's name as the action bar title and in MainActivity.mTitle, and
     * turns the drawer indicator off.
     */
    public void restoreActionBar(Category category) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBar.setTitle(category.getCategoryName());
        MainActivity.mTitle = category.getCategoryName();
    }

    private void getdata(int categoryId) {
        Cursor curs = null;
        try {
            // Picks the children of categoryId whose cat_active and cat_deleted columns are both
            // '1', ordered by cat_sort.
            String query = "SELECT * FROM Tbl_Sub_Category WHERE cat_parent_id = '" + categoryId + "' and cat_active = '1' and cat_deleted ='1' order by cat_sort";
            DbManager.getInstance().openDatabase();
            curs = DbManager.getInstance().getDetails(query);
            // A null cursor ends the loop at once and leaves the list empty.
            while (curs != null && curs.moveToNext()) {
                SubCategory cat = new SubCategory();
                cat.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));
                cat.setCategoryName(curs.getString(curs
                        .getColumnIndex("cat_name")));
                cat.setParentCategoryId(curs.getInt(curs
                        .getColumnIndex("cat_parent_id")));
                cat.setParentCategoryName(curs.getString(curs
                        .getColumnIndex("cat_parent_name")));
                cat.setCategoryImage(curs.getString(curs
                        .getColumnIndex("cat_image")));

                // The product count is the number of rows in the join for this subcategory where
                // both p_isactive and p_isdelete are '1', so three matching products give
                // setSize(3).
                String count_query = "select * from Tbl_Product p INNER JOIN Tbl_Sub_Category c on p.p_sub_cid=c.cat_id where c.cat_id=" + cat.getCategoryId() + " and p.p_isactive='1' and p.p_isdelete='1'";
                DbManager.getInstance().openDatabase();
                Cursor curs2 = null;
                try {
                    curs2 = DbManager.getInstance().getDetails(count_query);
                    int counts = curs2.getCount();
                    cat.setSize(counts);
                } finally {
                    if (curs2 != null) {
                        curs2.close();
                    }
                }

                info.add(cat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curs != null) {
                curs.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        // The adapter is set only when at least one row was loaded; an empty result leaves the
        // grid without an adapter.
        if (info.size() > 0) {
            setAdapter();
        }
    }

    /**
     * The adapter is created once over the shared list; later calls attach it to the newly
     * inflated grid and refresh it.
     */
    public void setAdapter() {
        if (adapter == null) {
            adapter = new SubCategoryAdapter(activity, R.layout.sub_category_row, info);
            gridView.setAdapter(adapter);
        } else {
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubCategory subCategory = info.get(position);
        Fragment fragment = new AllProductFragments();
        Bundle b = new Bundle();
        b.putSerializable("DAO", subCategory);
        b.putSerializable("DAO_cat", cat);
        b.putInt("position", position);
        fragment.setArguments(b);
        // add keeps this fragment in the container under the new one; the back stack entry "All
        // Products" lets Back remove the product list and show this grid again.
        addFragment(fragment, R.id.container, "All Products");
    }

    public void addFragment(Fragment fragment, int id, String fragmentName) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment).addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }
}
