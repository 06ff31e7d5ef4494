/*
 * Shows one history record as a list row with its title, URL, stored site icon and a checkbox used
 * only in edit mode. bind stores the record and fills the views. The checkbox listener writes the
 * checked state back into the record's selected flag and notifies the item listener, so selection
 * lives in the record objects rather than in the row. onItemClick and selectItem read the record
 * and the injected listener and observer, so bind and the setter should run before the row
 * receives taps.
 */
package com.norvara.browser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.EditStateObserver;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.UrlUtils;

public class HistoryItem extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView urlView;
    private CommonCheckBox1 checkBox;
    private HistoryRecord record;

    /**
     * Decides whether a tap toggles the checkbox or opens the URL; it changes only through
     * setIsShowCheckBox.
     */
    private boolean editMode = false;

    private EditStateObserver editObserver;
    private HistoryItemListener listener;

    public HistoryItem(Context context) {
        this(context, null);
    }

    public HistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cf, this);
        titleView = (TextView) findViewById(R.id.i1);

        urlView = (TextView) findViewById(R.id.pa);
        iconView = (ImageView) findViewById(R.id.p_);
        checkBox = (CommonCheckBox1) findViewById(R.id.np);
        checkBox.setOnCheckedChangedListener(new CheckedListener(this));
    }

    /**
     * In edit mode the tap goes through the checkbox, so CheckedListener updates the record and
     * the listener just as a direct checkbox tap would.
     */
    public void onItemClick() {
        if (editMode) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            if (listener != null)
                listener.onItemClicked(record.url);
        }
    }

    public void bind(HistoryRecord item) {
        this.record = item;

        urlView.setText(record.url);
        titleView.setText(record.title);

        // The icon file is looked up under an "icon" folder in the app's files directory, named by
        // UrlUtils.toFileName of the record URL.
        String iconPath = String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon",
                UrlUtils.toFileName(record.url));
        Bitmap bitmap = FileSizeFormatter.decodeBitmap(iconPath);
        // When no bitmap can be decoded from that path, the row falls back to the default drawable
        // so it never keeps an earlier record's icon.
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.gn));
        }

        // A recycled row must show the new record's selection, not the one from the record it
        // showed before.
        checkBox.setChecked(record.selected);

        findViewById(R.id.og).setBackgroundResource(R.drawable.bd);
        titleView.setTextColor(getResources().getColor(R.color.ee));
        urlView.setTextColor(getResources().getColor(R.color.at));
    }

    /**
     * Returns true only when the row was in normal mode and an observer is set: it asks the
     * observer to turn on editing and checks this row. In edit mode, or with no observer, nothing
     * changes and it returns false.
     */
    public boolean selectItem() {
        if (!editMode && editObserver != null) {
            editObserver.onEnabledChanged(true);
            checkBox.setChecked(true);
            return true;
        } else {
            return false;
        }
    }

    public void setIHistoryItemClickAndIEditStateObserver(HistoryItemListener listener, EditStateObserver observer) {
        this.listener = listener;
        this.editObserver = observer;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden checkbox takes no room in normal mode.
     */
    public void setIsShowCheckBox(boolean b) {
        editMode = b;
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the bound record's selected flag in step with the checkbox, then tells the listener so
     * the owner can refresh its selection controls.
     */
    class CheckedListener implements com.norvara.browser.common.ui.CheckableItem.OnCheckChangeListener {
        final HistoryItem item;

        CheckedListener(HistoryItem item) {
            this.item = item;
        }

        @Override
        public void onCheckChanged(View view, boolean isChecked) {
            item.record.selected = isChecked;
            item.listener.onSelectionChanged();
        }
    }

}
