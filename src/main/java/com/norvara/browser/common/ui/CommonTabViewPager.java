package com.norvara.browser.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of views under a row of tab titles; a tab click shows its page. Style 1 underlines the
 * selected tab, any other style only colours its title.
 */
public class CommonTabViewPager extends LinearLayout {
    private LinearLayout tabRow;
    private ViewPager viewPager;
    private List<View> pages = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageListener;
    private int style;

    public CommonTabViewPager(Context context) {
        this(context, null);
    }

    public CommonTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.common_tab_view_pager, this);
        tabRow = (LinearLayout) findViewById(R.id.common_tab_row);
        viewPager = (ViewPager) findViewById(R.id.common_pager);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
    }

    public void setStyle(int style) {
        this.style = style;
        markTab(viewPager.getCurrentItem());
    }

    public void setPageViews(List<View> views) {
        pages = views;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        tabRow.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        markTab(viewPager.getCurrentItem());
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setSelectedPage(int position) {
        viewPager.setCurrentItem(position);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            View tab = tabRow.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundResource(style == 1 && i == position ? R.drawable.tab_indicator : 0);
        }
    }

    class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
