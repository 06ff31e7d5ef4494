/*
 * Builds one row for a saved web page, using the shared row layout with a fixed page icon.
 * bindData reads the SavedPageNode's name and size fields and its date, and shows the checkbox
 * only in edit mode. Checkbox changes are written to node.isChecked and, when the host context is
 * FileClassifyDetailActivity, trigger its reloadList.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.downcenter.FileClassifyDetailActivity;
import com.norvara.browser.downcenter.savedpage.SavedPageNode;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.DensityUtils;

public class WebPageItem extends RelativeLayout {
    private CommonCheckBox1 checkBox;
    
    private ImageView icon;
    private TextView nameView;
    private TextView sizeView;
    private TextView dateView;

    /**
     * Null until bindData runs; the check listener writes through it.
     */
    private SavedPageNode node;

    public WebPageItem(Context context) {
        this(context, null);
    }
    
    public WebPageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.f0, this);
        setPadding(0, 
                DensityUtils.dpToPx(getContext(), 8.0F), 0, 
                DensityUtils.dpToPx(getContext(), 8.0F));
        checkBox = (CommonCheckBox1) findViewById(R.id.a37);
        icon = (ImageView) findViewById(R.id.a38);
        nameView = (TextView) findViewById(R.id.a39);
        sizeView = (TextView) findViewById(R.id.a3_);
        dateView = (TextView) findViewById(R.id.a3a);
        
        setListeners();
    }

    private void setListeners() {
        checkBox.setOnCheckedChangedListener(new WebPageCheckListener(this));
    }

    public void bindData(SavedPageNode node) {
        this.node = node;
        icon.setImageResource(R.drawable.lf);
        // Name and size are read as public fields, not through getters as in the other rows.
        nameView.setText(node.name);
        sizeView.setText(FileSizeFormatter.format(node.size));
        // The date is passed unscaled, as in the video row and unlike the document row.
        dateView.setText(DateFormatter.formatTime(node.getDate()));
        
        // Edit mode comes from the node itself, so each row decides its checkbox visibility on its
        // own.
        if (node.isEditing()) {
            checkBox.setVisibility(VISIBLE);
            if(this.node.isChecked) {
                checkBox.setChecked(true);
            }  else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(GONE);
        }
    }
    
    class WebPageCheckListener implements CheckableItem.OnCheckChangeListener {

        final WebPageItem owner;

        WebPageCheckListener(WebPageItem owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckChanged(View v, boolean checked) {
            // Writing to the node keeps the selection available when the row is bound again.
            owner.node.isChecked = checked;
            if (owner.getContext() instanceof FileClassifyDetailActivity){
                ((FileClassifyDetailActivity)owner.getContext()).reloadList();
            }
        }
    }
}
