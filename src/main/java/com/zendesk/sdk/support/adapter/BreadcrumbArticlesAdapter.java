/*
 * Backs a list of search results in which each row shows an article title and a "category •
 * section" breadcrumb. getView reuses a recycled ArticleRowView when the list offers one and
 * otherwise builds a new row, then fills it from the item at that position.
 */
package com.zendesk.sdk.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.ui.ListRowView;

import java.util.List;
import java.util.Locale;

public class BreadcrumbArticlesAdapter extends ArrayAdapter<SearchArticle> {

    public BreadcrumbArticlesAdapter(Context context, List<SearchArticle> objects) {
        super(context, R.layout.row_section, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ArticleRowView rowView;
        // Only recycled views of this row type are reused; any other convertView is ignored and a
        // new row is created.
        if (convertView instanceof ArticleRowView) {
            rowView = (ArticleRowView) convertView;
        } else {
            rowView = new ArticleRowView(getContext());
        }

        rowView.showArticle(getItem(position));

        return rowView.getView();
    }

    /**
     * A RelativeLayout that inflates the search-article layout into itself and serves as its own
     * ListRowView, so getView returns this same instance.
     */
    private static class ArticleRowView extends RelativeLayout implements ListRowView {

        private final Context context;
        private TextView breadcrumbView;
        private TextView titleView;

        public ArticleRowView(Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews() {
            // Inflating with this row as root attaches the layout's views to it, so the
            // findViewById calls below search within this row.
            View inflatedView = LayoutInflater.from(context).inflate(R.layout.row_search_article, this);

            breadcrumbView = (TextView) inflatedView.findViewById(R.id.row_search_article_breadcrumb);
            titleView = (TextView) inflatedView.findViewById(R.id.row_search_article_title);

        }

        public void showArticle(SearchArticle article) {
            titleView.setText(article.getArticle().getName());
            // Joins the category and section names with a bullet, e.g. category "Billing" and
            // section "Invoices" give "Billing • Invoices". The article, its category and its
            // section must all be non-null.
            breadcrumbView.setText(String.format(Locale.US, "%s \u2022 %s", article.getCategory().getName(), article.getSection().getName()));
        }

        @Override
        public void bind(Object object) {
            // The object must be a SearchArticle; any other type fails the cast with a
            // ClassCastException.
            showArticle((SearchArticle) object);
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
