/*
 * Feeds a spinner from a plain String array, showing each string in a spinner_item layout, with
 * white text in the closed view.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmero.iorderfresh.R;

public class SpinnerAdapter1 extends BaseAdapter {
    Context context;
     String s[];
    LayoutInflater inflter;

    public SpinnerAdapter1(Context applicationContext, String[] s) {
        this.context = applicationContext;
        this.s = s;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        return s.length;
    }



    @Override
    public Object getItem(int i) {
        return s[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the array index.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new view on every call and ignores the recycled one.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) view.findViewById(R.id.spiner_item);
        // Only the closed spinner's text is forced white; dropdown rows keep the layout's own
        // color.
        names.setTextColor(Color.WHITE);
        names.setText(s[i]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = inflter.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) convertView.findViewById(R.id.spiner_item);
        names.setText(s[position]);
        return convertView;
    }

}
