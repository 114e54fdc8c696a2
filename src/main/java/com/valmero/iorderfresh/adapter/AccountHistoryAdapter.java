/*
 * Shows a list of account transactions as rows, one per AccountHistory entry, and lets invoice
 * rows fetch their PDF. getView fills each row through a ViewHolder kept in the view's tag. The
 * day is reparsed from the transaction timestamp. Invoices appear as red debits with the mode of
 * transaction and an optional download button, and all other entries appear as green credits. A
 * button click hands the invoice link and mode of transaction to a PdfDownloader with this adapter
 * as its listener, so the download callbacks below run afterwards and open the saved file in a
 * viewer the user picks, or report that nothing could be opened.
 */
package com.valmero.iorderfresh.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.PdfDownloader;
import com.valmero.iorderfresh.dao.AccountHistory;
import com.valmero.iorderfresh.util.Methods;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AccountHistoryAdapter extends BaseAdapter implements PdfDownloader.DownloadCompleteListener {
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only refers to
     * the current row within one call.
     */
    ViewHolder viewHolder;
    Activity activity;
    ArrayList<AccountHistory> historyList;
    LayoutInflater inflater;

    public AccountHistoryAdapter(Activity activity, ArrayList<AccountHistory> orders) {
        this.activity = activity;
        this.historyList = orders;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountHistory history = (AccountHistory) getItem(position);
        // A new row is inflated and its child views looked up once; recycled rows reuse the
        // lookups saved in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_row, null);
            viewHolder = new ViewHolder();
            viewHolder.daytext = (TextView) convertView.findViewById(R.id.day_text);
            viewHolder.credittext = (TextView) convertView.findViewById(R.id.credit_text);
            viewHolder.amounttext = (TextView) convertView.findViewById(R.id.amount_text);
            viewHolder.invoicetext = (TextView) convertView.findViewById(R.id.invoice_text);
            viewHolder.pdf_button = (ImageView) convertView.findViewById(R.id.pdf_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Date d;
        SimpleDateFormat DAY_formatter = new SimpleDateFormat(
                "EEEE, MMM dd", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // The leading part of the timestamp must match yyyy-MM-dd'T'HH:mm:ss; if parsing throws,
        // the day label is blanked rather than left showing a recycled row's day.
        try {
            d = sdf.parse(history.getTransactionDate());
            viewHolder.daytext.setText(DAY_formatter.format(d));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.daytext.setText("");
        }
        // Only the exact type text "Invoice" is treated as a debit; every other type falls into
        // the credit branch.
        if (history.getTransactonType().equals("Invoice")) {
            viewHolder.amounttext.setTextColor(Color.parseColor("#ff0000"));
            viewHolder.credittext.setVisibility(View.GONE);
            viewHolder.invoicetext.setVisibility(View.VISIBLE);
            // The amount is rounded to one decimal place with halves going away from zero, e.g.
            // -250.25 becomes -250.3.
            Double Amount = new BigDecimal(history.getAmount())
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The first character of the rounded number's text is dropped and a "- " prefix
            // written in front, so -250.3 is shown as "- ₹ 250.3".
            viewHolder.amounttext.setText("- \u20B9 " + String.valueOf(Amount).substring(1));
            viewHolder.invoicetext.setText(history.getModeOfTransaction());
            // The button appears only when the invoice link is non-null, not the literal text
            // "null" and not empty; otherwise it is made invisible but keeps its space so the row
            // layout does not shift.
            if (history.getPdf_invoice() != null && !history.getPdf_invoice().equals("null") && !history.getPdf_invoice().equals("")) {
                viewHolder.pdf_button.setVisibility(View.VISIBLE);
                viewHolder.pdf_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up again by position at click time, and the link plus
                        // mode of transaction are passed as the two task arguments; results come
                        // back through the listener methods of this adapter.
                        new PdfDownloader(activity, AccountHistoryAdapter.this).execute(new String[]{historyList.get(position).getPdf_invoice(), historyList.get(position).getModeOfTransaction()});
                    }
                });
            } else {
                viewHolder.pdf_button.setVisibility(View.INVISIBLE);
            }
        } else {
            // Credits show the rounded amount with no sign handling and never offer a PDF.
            viewHolder.amounttext.setTextColor(Color.parseColor("#478c26"));
            viewHolder.credittext.setVisibility(View.VISIBLE);
            viewHolder.invoicetext.setVisibility(View.GONE);
            Double Amount = new BigDecimal(history.getAmount())
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            viewHolder.amounttext.setText("\u20B9 " + Amount);
            viewHolder.credittext.setText(history.getModeOfTransaction());
            viewHolder.pdf_button.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onDownloadFinished(String msg) {
        if (msg != null) {
            File file = new File(msg);
            if (file != null) {
                // The file is offered through a chooser, and NO_HISTORY keeps the viewer out of
                // the back stack once the user leaves it; when no app can handle PDFs, a dialog is
                // shown instead of letting the exception escape.
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file),"application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Methods.openUtilityDialog(activity, "No pdf reader to install");
                }
            }
        } else {
            Toast.makeText(activity,"pdf not avialable",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDownloadFailed() {
        Toast.makeText(activity,"Invoice Downloading Failed",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDownloadRepeat(String msg) {
        if (msg != null) {
            File file = new File(msg);
            if (file != null) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file),"application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Methods.openUtilityDialog(activity, "No pdf reader to install");
                }
            }
        } else {
            Toast.makeText(activity,"pdf not avialable",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        TextView daytext;
        TextView credittext;
        TextView amounttext;
        TextView invoicetext;
        ImageView pdf_button;
    }
}
