package com.norvara.browser.history;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.EditStateObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The history list: HistoryItem rows under a sticky header per day; holds the selection of edit mode.
 */
public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    private EditStateObserver editObserver;
    private HistoryItemListener itemListener;
    private List<HistoryRecord> records = new ArrayList<>();
    private boolean showCheckBox;

    public HistoryAdapter(Context context, EditStateObserver editObserver) {
        this.context = context;
        this.editObserver = editObserver;
    }

    public void setItemListener(HistoryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setRecords(List<HistoryRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /** Starts the given records unselected. */
    public void refreshSelection(List<HistoryRecord> list) {
        for (HistoryRecord record : list) {
            record.selected = false;
        }
        notifyDataSetChanged();
    }

    public List<HistoryRecord> getRecords() {
        return records;
    }

    /** A row's tap: opens its page, or in edit mode toggles its check. */
    public void onSelectClicked(View view) {
        ((HistoryItem) view).onItemClick();
    }

    /** A row's long press: enters edit mode with this row checked. */
    public void onContentClicked(View view) {
        ((HistoryItem) view).selectItem();
    }

    public boolean hasSelected() {
        for (HistoryRecord record : records) {
            if (record.selected) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllSelected() {
        for (HistoryRecord record : records) {
            if (!record.selected) {
                return false;
            }
        }
        return !records.isEmpty();
    }

    public void selectAll(boolean selected) {
        for (HistoryRecord record : records) {
            record.selected = selected;
        }
        notifyDataSetChanged();
    }

    /** Shows the check boxes (edit mode) or hides them; either starts with nothing selected. */
    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
        selectAll(false);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public HistoryRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItem item = convertView != null ? (HistoryItem) convertView : new HistoryItem(context);
        item.setIHistoryItemClickAndIEditStateObserver(itemListener, editObserver);
        item.bind(records.get(position));
        item.setIsShowCheckBox(showCheckBox);
        return item;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            header.setPadding(padding * 2, padding, padding, padding);
            header.setBackgroundColor(context.getResources().getColor(R.color.ar));
        }
        long time = records.get(position).time;
        header.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
        return header;
    }

    /** The day of the visit. */
    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(records.get(position).time);
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
