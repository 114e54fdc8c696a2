/*
 * Lists payment gateways, each as a row with a logo loaded from the server and a button labelled
 * with the gateway's name above its detail. Gateways whose isActive value is not exactly "Y" still
 * get a row and a logo, but their button is hidden.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.PaymentGateway;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter{

	private ArrayList<PaymentGateway> paymentGateways;
	private ImageLoader loader;
	/**
	 * A single holder field is overwritten on every getView call. It only carries the current
	 * row's views from the lookup to the binding below.
	 */
	private ViewHolder holder;
	private LayoutInflater layoutInflater;
	
	private static class ViewHolder {
		Button pg_button;
		NetworkImageView pg_image;
	}
	public PaymentAdapter(Activity activity,ArrayList<PaymentGateway> paymentGateways){
		loader = MySingleton.getInstance(activity).getImageLoader();
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paymentGateways = paymentGateways;
	}
	@Override
	public int getCount() {
		return paymentGateways.size();
	}

	@Override
	public Object getItem(int position) {
		return paymentGateways.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PaymentGateway paymentGateway = (PaymentGateway)getItem(position);
		
		if(convertView == null ){
			convertView = layoutInflater.inflate(R.layout.pg_view, null);
			holder = new ViewHolder();
			holder.pg_button = (Button)convertView.findViewById(R.id.pg_button);
			holder.pg_image = (NetworkImageView)convertView.findViewById(R.id.pg_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The default drawable shows until the Volley loader delivers the logo fetched by the
		// gateway's logo file name.
		holder.pg_image.setDefaultImageResId(R.drawable.payumoney);
		holder.pg_image.setImageUrl("https://cp.grocer.example/avatars/PGLogo/"+paymentGateway.getLogo(), loader);
		if(paymentGateway.getIsActive().equals("Y")){
			holder.pg_button.setVisibility(View.VISIBLE);
			
			// Html.fromHtml renders the name, then on a second line the detail in parentheses, in
			// smaller grey text.
			holder.pg_button.setText(Html.fromHtml(paymentGateway.getPgname()+"<br/><small><font color='#AEAEAE'>("+paymentGateway.getPgdetail()+")</font></small>"));
		}else{
			holder.pg_button.setVisibility(View.GONE);
		}
		return convertView;
	}
}
