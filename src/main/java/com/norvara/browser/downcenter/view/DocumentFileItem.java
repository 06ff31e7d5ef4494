/*
 * Builds one document row. The constructor inflates the shared row layout, pads it, sizes and
 * places the icon, and wires the checkbox. bindData stores the DocInfo, fills name, size and date,
 * and shows the checkbox only while the entry is in editing mode. Toggling the checkbox writes the
 * new state back into the bound DocInfo and, when the host context is FileClassifyDetailActivity,
 * asks that activity to reload its list.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.bean.DocInfo;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.downcenter.FileClassifyDetailActivity;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.DensityUtils;

public class DocumentFileItem extends RelativeLayout {

    private CommonCheckBox1 checkBox;

    private ImageView icon;
    private TextView nameView;
    private TextView sizeView;
    private TextView dateView;

    /**
     * Set by bindData and written by the check listener, so bindData must run before the checkbox
     * is toggled.
     */
    private DocInfo docInfo;

    public DocumentFileItem(Context context) {
        this(context, null);
    }

    public DocumentFileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.f0, this);
        // Adds 8dp of top and bottom padding, converted to pixels for the screen density.
        setPadding(0,
                DensityUtils.dpToPx(getContext(), 8.0F), 0,
                DensityUtils.dpToPx(getContext(), 8.0F));
        checkBox = (CommonCheckBox1) findViewById(R.id.a37);
        icon = (ImageView) findViewById(R.id.a38);
        int iconWH = (int) getResources().getDimension(R.dimen.ee);
        // Unlike the other rows sharing this layout, this icon gets a square size from a dimension
        // resource and a left margin, and is placed right of the checkbox and centered vertically.
        LayoutParams icon_lp = new LayoutParams(iconWH, iconWH);
        icon_lp.setMargins((int) getResources().getDimension(R.dimen.e7), 0, 0, 0);
        icon_lp.addRule(RelativeLayout.RIGHT_OF, R.id.a37);
        icon_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(icon_lp);
        nameView = (TextView) findViewById(R.id.a39);
        sizeView = (TextView) findViewById(R.id.a3_);
        dateView = (TextView) findViewById(R.id.a3a);

        setListeners();
    }

    private void setListeners() {
        checkBox.setOnCheckedChangedListener(new DocumentCheckListener(this));
    }

    public void bindData(DocInfo docInfo) {
        this.docInfo = docInfo;
        icon.setImageResource(R.drawable.in);
        nameView.setText(docInfo.getName());
        sizeView.setText(FileSizeFormatter.format(docInfo.getSize()));
        // getDate is multiplied by 1000 before formatting; a stored 1700, for example, reaches
        // formatTime as 1700000.
        dateView.setText(DateFormatter.formatTime(docInfo.getDate() * 1000L));

        // Setting the checkbox both ways on each bind keeps it from showing a state left over from
        // a previously bound entry.
        if (docInfo.isEditing()) {
            checkBox.setVisibility(VISIBLE);
            if(this.docInfo.isChecked) {
                checkBox.setChecked(true);
            }  else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    class DocumentCheckListener implements CheckableItem.OnCheckChangeListener {

        final DocumentFileItem owner;

        DocumentCheckListener(DocumentFileItem owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckChanged(View v, boolean checked) {
            // Selection is stored on the DocInfo, which bindData reads back the next time this
            // entry is bound.
            owner.docInfo.isChecked = checked;
            if (owner.getContext() instanceof FileClassifyDetailActivity){
                ((FileClassifyDetailActivity)owner.getContext()).reloadList();
            }
        }
    }
}
