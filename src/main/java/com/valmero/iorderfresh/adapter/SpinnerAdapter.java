/*
 * Feeds a spinner with LocationModel entries, showing each location name in a spinner_item layout
 * for both the closed view and the dropdown.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.LocationModel;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    List<LocationModel> locationModelList;
    LayoutInflater inflter;

    public SpinnerAdapter(Context applicationContext, List<LocationModel> locationModel) {
        this.context = applicationContext;
        this.locationModelList = locationModel;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return locationModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return locationModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new view on every call and ignores the recycled one, so each row is built
        // from scratch.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) view.findViewById(R.id.spiner_item);
        names.setText(locationModelList.get(i).getLocationname());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = inflter.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) convertView.findViewById(R.id.spiner_item);
        names.setText( locationModelList.get(position).getLocationname());
        return convertView;
    }
}
