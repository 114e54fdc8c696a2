/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager builds one centered TextView
 * per adapter page inside an inner LinearLayout and registers an internal listener. As the pager
 * scrolls, that listener records the page and fraction, scrolls the strip toward the tab, redraws,
 * and forwards each event to an optional delegate. onDraw then paints an underline that slides
 * between the current and next tab, plus thin dividers between tabs. setViewPager needs a pager
 * that already has an adapter.
 */
package com.valmero.iorderfresh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs for a ViewPager: one TextView per page title in a LinearLayout, the first child. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The strip's only child; tabs are added in page order, so a child index equals a page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The strip's own listener drives the indicator; the caller's listener goes in
     * delegatePageListener and receives each event forwarded from this one.
     */
    private final PageListener pageListener = new PageListener();
    private OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * Page index and fraction (0 to 1) toward the next page, written by onPageScrolled and read by
     * onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int indicatorColor = 0xFF666666;
    /**
     * Stored in pixels: the constructor sets 8dp, and setIndicatorHeight takes raw pixels.
     */
    private int indicatorHeight;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the strip's width, so weighted tabs
        // share it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, no indicator or dividers would
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(8);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 8dp at density
     * 2.0 gives 16px and 1dp at density 1.5 gives 1px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        pager.addOnPageChangeListener(pageListener);
        // Starts from the pager's current page so the indicator is placed correctly before any
        // scroll event.
        currentPosition = pager.getCurrentItem();
        // Clears earlier tabs so a rebind does not append duplicates.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title becomes an empty tab, keeping tab indexes aligned with pages.
            addTab(i, title == null ? "" : title.toString());
        }
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only moves the pager; the indicator follows through the pager's scroll
                // callbacks.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the container width evenly among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Recolors existing tabs; tabs built later pick up textColor in addTab.
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing in the layout editor and before any tabs exist, so getChildAt below has a
        // tab to return.
        if (isInEditMode() || count == 0)
            return;
        int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The bar is interpolated toward the next tab. With offset 0.25, a current tab spanning
        // 0–100 and a next tab spanning 100–200, left = 0.25*100 + 0.75*0 = 25 and right =
        // 0.25*200 + 0.75*100 = 125. The last tab has no next tab and is drawn as is.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        // The bar fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // Draws count − 1 dividers, one at the right edge of each tab except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null)
                smoothScrollTo(Math.max(0, tab.getLeft() - tabPadding), 0);
            invalidate();
            // Forwarding comes after the strip's own update, so the delegate sees events with the
            // indicator already moved.
            if (delegatePageListener != null)
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null)
                delegatePageListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            if (delegatePageListener != null)
                delegatePageListener.onPageSelected(position);
        }
    }
}
