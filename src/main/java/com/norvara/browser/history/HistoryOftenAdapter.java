/*
 * Supplies a list view with rows of frequently visited history entries, each showing a title and a
 * URL. getView recycles row views through a ViewHolder and keeps one PositionClickListener per
 * row, which is pointed at the current position on every bind. Tapping a row's icon looks up that
 * entry and passes its URL to the listener given at construction. getCount, getView and the click
 * listener all read the shared item list, which setItems replaces.
 */
package com.norvara.browser.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvara.browser.R;

import java.util.List;

/**
 * 历史adapter
 * 高频显示
 */
public class HistoryOftenAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<HistoryOftenInfo> items;

    private UrlSelectionListener callback;

    public HistoryOftenAdapter(Context ctx, List<HistoryOftenInfo> items,
            UrlSelectionListener cb) {
        inflater = LayoutInflater.from(ctx);
        this.items = items;
        callback = cb;
    }

    /**
     * Returns null only when no list is set; an index outside the list still throws from List.get.
     */
    public HistoryOftenInfo getHistoryInfo(int position) {
        if (null != items) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Empties the previous list before adopting the new one, so any other holder of that old list
     * sees it emptied.
     */
    public void setItems(List<HistoryOftenInfo> items) {
        if (this.items != null) {
            this.items.clear();
        }

        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != items) {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getHistoryInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        PositionClickListener l = null;

        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.cq, null);

            holder.titleView = (TextView) view.findViewById(R.id.tz);
            holder.urlView = (TextView) view.findViewById(R.id.u0);
            holder.iconView = (ImageView) view.findViewById(R.id.u1);

            l = new PositionClickListener();
            holder.iconView.setOnClickListener(l);
            l.setPosition(position);

            // The listener is kept as a tag keyed by the icon's id, and the holder as the plain
            // tag, so a recycled row can recover both.
            view.setTag(holder.iconView.getId(), l);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            l = (PositionClickListener) view.getTag(holder.iconView.getId());
        }
        // Runs for new and recycled rows alike, so a reused listener reports the row it now shows
        // rather than the one it was made for.
        l.setPosition(position);

        HistoryOftenInfo item = items.get(position);
        if (item != null) {
            // Title and URL are shown only as a pair; a title with an empty URL blanks both
            // fields.
            if (!TextUtils.isEmpty(item.getTheTitle())
                    && !TextUtils.isEmpty(item.getTheUrl())) {
                holder.titleView.setText(item.getTheTitle());
                holder.urlView.setText(item.getTheUrl());
            } else {
                holder.titleView.setText("");
                holder.urlView.setText("");
            }
        }

        return view;
    }

    protected class ViewHolder {
        private TextView titleView;
        private TextView urlView;
        private ImageView iconView;
    }

    /**
     * Click handler for a row's icon; getView sets its position before each display.
     */
    class PositionClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up at click time, so the list's current contents decide which
            // URL is sent.
            HistoryOftenInfo info = getHistoryInfo(position);
            if (info != null)
                callback.onUrlSelected(getHistoryInfo(position).getTheUrl());
        }
    };
}
