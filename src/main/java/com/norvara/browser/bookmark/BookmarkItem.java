package com.norvara.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.EditStateObserver;
import com.norvara.browser.common.ui.CommonCheckBox1;

/**
 * A bookmark row (root of layout cs): title and url; in edit mode a check box that follows the list's
 * check state, a drag handle and an edit button that opens EditBookmarkActivity for this bookmark.
 */
public class BookmarkItem extends LinearLayout implements Checkable {
    private CommonCheckBox1 checkBox;
    private TextView titleView;
    private TextView urlView;
    private View editButton;
    private View dragHandle;
    private ListView listView;
    private int position;
    private BookmarkSelectionListener clickDelegate;
    private EditStateObserver editStateObserver;
    private BookmarkEntry entry;

    public BookmarkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CommonCheckBox1) findViewById(R.id.bookmark_check);
        titleView = (TextView) findViewById(R.id.bookmark_title);
        urlView = (TextView) findViewById(R.id.bookmark_url);
        editButton = findViewById(R.id.bookmark_edit);
        dragHandle = findViewById(R.id.bookmark_drag);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setItemChecked(position, !isChecked());
                clickDelegate.onSelectionChanged();
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.norvara.browser.bookmark.EditBookmarkActivity");
                intent.putExtra("id", entry.id);
                intent.putExtra("name", entry.title);
                intent.putExtra("url", entry.url);
                getContext().startActivity(intent);
                editStateObserver.onEnabledChanged(false);
            }
        });
    }

    public void setTheListViewAndTheInt(ListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    public void setClickDelegate(BookmarkSelectionListener clickDelegate) {
        this.clickDelegate = clickDelegate;
    }

    public void setEditStateObserver(EditStateObserver editStateObserver) {
        this.editStateObserver = editStateObserver;
    }

    public void bind(BookmarkEntry entry) {
        this.entry = entry;
        titleView.setText(entry.title);
        urlView.setText(entry.url);
        checkBox.setChecked(entry.checked);
    }

    public void setIsEditState(boolean editState) {
        int visibility = editState ? View.VISIBLE : View.GONE;
        checkBox.setVisibility(visibility);
        editButton.setVisibility(visibility);
        dragHandle.setVisibility(visibility);
    }

    @Override
    public void setChecked(boolean checked) {
        entry.checked = checked;
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return entry.checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
