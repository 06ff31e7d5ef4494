/*
 * Draws one saved-page row with a title, a formatted save time, an icon and a checkbox. Outside
 * edit mode, a tap opens the page in BrowserActivity and a long press enters edit mode. In edit
 * mode, a tap toggles the checkbox, and the inner listener copies that state into the node and
 * refreshes the host activity's bottom bar.
 */
package com.norvara.browser.downcenter.savedpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class SavedPageItem extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    /**
     * Set by the adapter before each bind call; it decides both checkbox visibility and what taps
     * do.
     */
    public boolean editMode;
    private SavedPageNode node;
    private CommonCheckBox1 checkBox;
    
    public SavedPageItem(Context context) {
        this(context, null);
    }

    public SavedPageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }
    
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.cu, this);
        checkBox = (CommonCheckBox1)findViewById(R.id.o8);
        nameView = (TextView)findViewById(R.id.he);
        sizeView = (TextView)findViewById(R.id.hg);
        iconView = (ImageView)findViewById(R.id.tb);
    }
    
    private void bindListeners() {
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        checkBox.setOnCheckedChangedListener(new CheckChangeListener(this));
    }
    
    public void bind(SavedPageNode node) {
        this.node = node;
        nameView.setText(this.node.title);
        sizeView.setText(DateFormatter.formatTime(this.node.savedTime));
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            if (this.node.isChecked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The default icon is set first so that a missing or unreadable .desc file leaves it in
        // place.
        iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.gn));
        try (BufferedReader br = new BufferedReader(new FileReader(this.node.file.getAbsolutePath()
                + ".desc"))) {
            // The first line is read only to check that the file is not empty; the second line is
            // then read for the icon name.
            if (br.readLine() != null) {
                // the second line of the .desc file names the cached icon
                String urlpath = String.format("%s/%s/%s", getContext().getFilesDir().toString(),
                        "icon", UrlUtils.toFileName(br.readLine()));
                Bitmap bitmap = FileSizeFormatter.decodeBitmap(urlpath);
                if (bitmap != null)
                    iconView.setImageBitmap(bitmap);
                else
                    iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.gn));
            }
        } catch (Exception e) {

        }
        
    }

    @Override
    public boolean onLongClick(View v) {
        boolean longClicked = false;
        // Acts only outside edit mode and only when hosted by SavedPageActivity; otherwise it
        // returns false.
        if (!editMode && this.getContext() instanceof SavedPageActivity) {
            ((SavedPageActivity)this.getContext()).setEditMode(true);
            checkBox.setChecked(true);
            // Returning true consumes the long press.
            longClicked = true;
        }
        return longClicked;
    }

    @Override
    public void onClick(View v) {
        if (!editMode) {
            // Hands the saved file's absolute path to BrowserActivity through a custom action and
            // extra, and suppresses the transition animation.
            final Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.setAction("com.norvara.browser.BrowserActivity.load.savedpage");
            intent.putExtra("com.norvara.browser.BrowserActivity.type.load.savedpage.data",
                    node.file.getAbsolutePath());
            getContext().startActivity(intent);
            ((Activity)getContext()).overridePendingTransition(0, 0);

        } else {
            // In edit mode a tap flips the checkbox, and the check listener then updates the node.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }
    
    /**
     * Keeps the row's node in step with its checkbox and asks the activity to refresh the
     * check-all state and the delete button; node must already be bound.
     */
    class CheckChangeListener implements CheckableItem.OnCheckChangeListener {

        final SavedPageItem item;

        CheckChangeListener(SavedPageItem item) {
            this.item = item;
        }

        @Override
        public void onCheckChanged(View v, boolean checked) {
            this.item.node.isChecked = checked;
            if (this.item.getContext() instanceof SavedPageActivity) {
                ((SavedPageActivity)this.item.getContext()).updateScreenMetrics();
                ((SavedPageActivity)this.item.getContext()).updateDeleteButton();
            }
        }

    }

}
