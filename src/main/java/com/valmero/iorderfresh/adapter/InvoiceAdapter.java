/*
 * Lists a customer's past orders as invoice rows. Each row shows the invoice number and date, the
 * amount, either a rating or a rate link, a reorder button and, when a PDF link exists, a download
 * button. Reorder fetches the invoice's products with GetInvoiceDetailsAsyncTask; the listener
 * field then looks up each product in the local database, keeps the active ones in
 * AppUtils.automap with their ordered quantities and opens OrderEditActivity. Rating passes the
 * order's id, date and feedback text through static AppUtils fields before opening
 * FeedbackFragment, and PdfDownloader callbacks open a finished file in a PDF viewer that the user
 * picks.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.OrderEditActivity;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.GetInvoiceDetailsAsyncTask;
import com.valmero.iorderfresh.asynctask.PdfDownloader;
import com.valmero.iorderfresh.dao.Order;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.fragment.FeedbackFragment;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InvoiceAdapter extends BaseAdapter implements PdfDownloader.DownloadCompleteListener{

	Activity activity;
	ArrayList<Order> orders;

	LayoutInflater inflater;
	
	public InvoiceAdapter(Activity activity,ArrayList<Order> orders)
	{
		this.activity=activity;
		this.orders=orders;
		inflater=(LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Order; callers that need the order must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order=orders.get(position);
		View vi=convertView;
		
		
			// Only a null convertView is inflated; recycled rows are bound again below, and child
			// views are looked up on every call because no holder is kept.
			if(convertView==null)
	            vi = inflater.inflate(R.layout.bill_list_item, null);
			
			TextView billDate=(TextView)vi.findViewById(R.id.billDate);
			TextView billAmount=(TextView)vi.findViewById(R.id.billAmount);
			TextView billTextView=(TextView)vi.findViewById(R.id.billTextView);

			TextView txt_rate=(TextView)vi.findViewById(R.id.txt_rate);
			LinearLayout lin_rate=(LinearLayout)vi.findViewById(R.id.lin_rate);
			RatingBar ratingBar=(RatingBar)vi.findViewById(R.id.ratingBar);
			// Quarter-star steps let fractional ratings such as 3.75 display exactly.
			ratingBar.setStepSize(0.25f);

			final Button reorder=(Button)vi.findViewById(R.id.reorder);
			reorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection the tap does nothing.
					if(Methods.checkInternetConnection(activity))
					{
						// The shared map is emptied before the fetch so that only this invoice's
						// products end up in it.
						AppUtils.automap.clear();
						new GetInvoiceDetailsAsyncTask(activity,Integer.parseInt(order.getOrderId()),listener).execute();
					}
				}
			});

		lin_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment back stack is cleared, and static fields in AppUtils are set,
				// before FeedbackFragment is opened.
				clearBackStack();
				AppUtils.feedbackorderId=Integer.valueOf(order.getOrderId());
				AppUtils.feedbackdate=order.getOrderDate();
				AppUtils.feedbackmsg=order.getFeedback_msg();
				AppUtils.feedbackClicked=true;
				Methods.sendToThisActivity(activity, FeedbackFragment.class);
			}
		});


		// Underlines whatever text the layout gave txt_rate.
		SpannableString content = new SpannableString(txt_rate.getText().toString());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txt_rate.setText(content);
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		// Tints layer 2, the filled-star progress layer of a standard RatingBar drawable, with the
		// feedback colour.
		stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.feedback), PorterDuff.Mode.SRC_ATOP);

		// A rating above zero shows the stars and hides the rate link; with no rating, the link is
		// shown unless AppUtils.InvoiceLoad is set.
		if(order.getRating()>0){
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(order.getRating());
			ratingBar.isIndicator();
			lin_rate.setVisibility(View.GONE);
		}
		else{
			ratingBar.setVisibility(View.GONE);
			if(AppUtils.InvoiceLoad){
				lin_rate.setVisibility(View.GONE);
			}
			else{
				lin_rate.setVisibility(View.VISIBLE);
			}
		}
		billTextView.setText("Amount : ");
		billAmount.setText("\u20B9 "+order.getInvoice().getInvoiceAmount()+"");
			
		//set invoicedate
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
			 
	        // Invoice dates without fractional seconds parse here; any failure, including a null
	        // date, shows the number alone, such as #1234 in place of #1234 followed by weekday,
	        // month and day.
	        try {
	            Date d = dateFormat.parse(order.getInvoice().getInvoiceDate());
				 billDate.setText("#"+order.getInvoice().getInvoiceNumber()+", "+dateFormat1.format(d));
	        } catch (Exception e) { 
	        	e.printStackTrace();                        
	        	billDate.setText("#"+order.getInvoice().getInvoiceNumber());
	        }

		ImageButton pdfButton=(ImageButton)vi.findViewById(R.id.pdf_download);
		// The download button is hidden and its listener cleared first, so a recycled row never
		// keeps a previous invoice's PDF action.
		pdfButton.setVisibility(View.GONE);
		pdfButton.setOnClickListener(null);
		if((order.getInvoice().getPdfLink()!=null))
		{
			
			// The literal text null is treated like a missing link, and so is an empty link.
			if(!order.getInvoice().getPdfLink().equals("null") && !order.getInvoice().getPdfLink().equals(""))
			{
				ImageButton pdfDownloader=(ImageButton)vi.findViewById(R.id.pdf_download);
				pdfDownloader.setVisibility(View.VISIBLE);
				pdfDownloader.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the link and the invoice number; results return to this adapter
						// through the DownloadCompleteListener methods below.
						new PdfDownloader(activity,InvoiceAdapter.this).execute(order.getInvoice().getPdfLink(),order.getInvoice().getInvoiceNumber());
					}
				});
			}
		}
		
		
		return vi;
	}
	
	/**
	 * Looks up one product by id, priced for the stored city or for city 3 when none is stored,
	 * and maps the first matching row to a Product; returns null when no row matches or reading
	 * fails.
	 */
	private Product getProductList(int catID,int productId) {

		DbManager.getInstance().openDatabase();

		Product p = null;
		String city=AppPreferences.getcityid(activity);
		// Joins Tbl_Product to Tbl_price on product id and to Tbl_Category on category id, keeping
		// only rows where p_isactive and p_isdelete equal '1'.
		String selectQuery="SELECT * FROM Tbl_Product p INNER JOIN Tbl_price pr INNER JOIN Tbl_Category c on p.p_id=pr.price_pid and p.p_cid=c.cat_id where p.p_isactive='1' and p.p_isdelete='1' and pr.price_cityid='"+((city.equals(""))?3:city)+"' "+"and p.p_id="+productId;
		Cursor curs = DbManager.getInstance().getDetails(selectQuery);
		try
		{
		if (curs.moveToFirst())
		{
			p = new Product();
			p.setProductId(curs.getInt(curs.getColumnIndex("p_id")));
			p.setProductImage(curs.getString(curs.getColumnIndex("p_img")));
			p.setProductNameEnglish(curs.getString(curs.getColumnIndex("p_ename")));
			p.setProductNameHindi(curs.getString(curs.getColumnIndex("p_name")));
			p.setProductIOrderPrice(curs.getDouble(curs.getColumnIndex("price_p")));
			p.setProductUnit(curs.getString(curs.getColumnIndex("p_unitname")));
			p.setUnitvalue(curs.getDouble(curs.getColumnIndex("p_unit")));
			p.setMaxLimit(curs.getInt(curs.getColumnIndex("p_max")));
			p.setCategoryName(curs.getString(curs.getColumnIndex("cat_name")));
			p.setCategoryId(curs.getInt(curs.getColumnIndex("cat_id")));

			p.setDesc(curs.getString(curs.getColumnIndex("p_desc")));
			// for available feature
			p.setIsActive((curs.getInt(curs.getColumnIndex("p_isactive")) > 0 ) ? true : false);


		}
		}catch (Exception e)
		{

		}finally{
			// The cursor and the database are closed in finally, so this openDatabase is matched
			// by closeDatabase even when reading a column fails.
			if (curs!=null)
				curs.close();
			DbManager.getInstance().closeDatabase();
		}


		return p;

	}
	
	/**
	 * Runs when the invoice details arrive. Each product's current local copy is fetched, and only
	 * one that is found and active gets the ordered quantity and order size and is put into
	 * automap under its product id. For example, an invoice with three lines, one of them
	 * inactive, leaves two entries. A null list or any error is printed and prevents
	 * OrderEditActivity from opening.
	 */
	GetInvoiceDetailsAsyncTask.InvoiceDetailsTaskFinishedListener listener=new GetInvoiceDetailsAsyncTask.InvoiceDetailsTaskFinishedListener() {
		
		@Override
		public void oninvoiceDetailsTaskFinished(boolean status, String message,
				ArrayList<Product> order) {
			try
			{
			for(int i=0;i<order.size();i++)
			{
				Product p=order.get(i);
				Product p2=null;
				p2=getProductList(0, p.getProductId());
					if(p2!=null){
						if(p2.getIsActive()==true) {
							p2.setSelectedQuantity(p.getSelectedQuantity());
							p2.setOrdersize(p.getOrdersize());
							AppUtils.automap.put(p.getProductId(), p2);
						}
					}

			}
			Methods.sendToThisActivity(activity, OrderEditActivity.class);
		}catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	};
	
	
	
	
	
	
	@Override
	public void onDownloadFinished(String path) {
		if(path!=null)
		{
		    File file = new File(path);
		    
		    if (file != null) {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(Uri.fromFile(file),
		                               "application/pdf");
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		            Intent intent2 = Intent.createChooser(intent, "Open File");
		            try {
		                activity.startActivity(intent2);
		            } catch (ActivityNotFoundException e) {
		            	
		            	Methods.openUtilityDialog(activity, "No pdf reader to install");
		            	
		            }
		    }
		}
		else
		{
			Toast.makeText(activity, "pdf not avialable", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDownloadFailed() {
		Toast.makeText(activity, "Invoice Downloading Failed", Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onDownloadRepeat(String path) {
		if(path!=null)
		{
		    File file = new File(path);
		    
		    if (file != null) {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(Uri.fromFile(file),
		                               "application/pdf");
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		            Intent intent2 = Intent.createChooser(intent, "Open File");
		            try {
		                activity.startActivity(intent2);
		            } catch (ActivityNotFoundException e) {
		            	
		            	Methods.openUtilityDialog(activity, "No pdf reader to install");
		            	
		            }
		    }
		}
		else
		{
			Toast.makeText(activity, "pdf not avialable", Toast.LENGTH_LONG).show();
		}
		
	}

	//for clearing back stack
		private void clearBackStack() {
			//Here we are clearing back stack fragment entries
		    FragmentManager fm = activity.getFragmentManager();

		    // Nothing is popped when the stack is empty; a null name with POP_BACK_STACK_INCLUSIVE
		    // pops every entry in one call.
		    if (fm.getBackStackEntryCount() > 0) {
		        fm.getBackStackEntryAt(0);
		        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		    }
		}
}
