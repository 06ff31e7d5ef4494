/*
 * Shows a white popup of four actions for a list of selected files, centered above an anchor view.
 * Sharing and leaving edit mode go back through the SelectionCallback. Choosing a destination and
 * renaming are posted as a FileListEvent on the default EventBus for its subscribers, and
 * properties opens a screen for the first file. Inflation and dp conversion use the application
 * context, while the given context only starts that screen.
 */
package com.norvara.browser.downcenter.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.selection.SelectionController;
import com.norvara.browser.downcenter.FilePropActivity;
import com.norvara.browser.downcenter.view.AbstractFileListView;
import com.norvara.browser.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final List<? extends BaseFileClass> files;
    private View firstItem;
    private View secondItem;
    private View thirdItem;
    private View fourthItem;
    private View contentView;
    private View anchorView;
    /**
     * onClick clears this flag and toggle sets it. An outside-touch dismissal does not change it,
     * and setActive lets the owner correct it.
     */
    private boolean showing;
    private final SelectionController.SelectionCallback listener;

    public MoreMenuPopup(Context context, SelectionController.SelectionCallback listener, List<? extends BaseFileClass> files, View anchorView) {
        this.context = context;
        this.files = files;
        this.anchorView = anchorView;
        this.listener = listener;
        initView();
        bindClicks();
    }

    private void bindClicks() {
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        fourthItem.setOnClickListener(this);
    }

    private void initView() {
    contentView =
              LayoutInflater.from(KKApp.getAppContext()).inflate(R.layout.cb, null);
      firstItem = contentView.findViewById(R.id.rl);
      secondItem = contentView.findViewById(R.id.ss);
        thirdItem = contentView.findViewById(R.id.rp);
        fourthItem = contentView.findViewById(R.id.st);
        int width = DensityUtils.dpToPx(KKApp.getAppContext(), 160);
        setWidth(width);
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(contentView);
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
            showing = !showing;
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Example: an anchor at x=300, y=1800 that is 120px wide, with a popup 480px wide and
            // 552px high (184dp at density 3), gives x = 300 - 180 = 120 and y = 1800 - 552 =
            // 1248, so the popup's bottom meets the anchor's top. The height comes only from
            // setCompact.
            showAtLocation(anchorView, Gravity.NO_GRAVITY,
                           location[0] - (getWidth() - anchorView.getWidth()) / 2,
                           location[1] - getHeight());
            showing = true;
        }
    }

    public void setActive(boolean showing) {
        this.showing = showing;
    }

    public void setCompact(boolean isCompactMode) {
        // Compact mode keeps only the destination action, at 61dp. Otherwise all four actions show
        // at 184dp along with the rm, ro and rq views.
        setHeight(DensityUtils.dpToPx(KKApp.getAppContext(), isCompactMode ? 61 : 184));
        firstItem.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        thirdItem.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        fourthItem.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.rm).setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.ro).setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.rq).setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
    }

    public boolean isActive() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        showing = false;
        // One event is built per click. Only the destination and rename branches fill it and post
        // it, both carrying the full file list.
        AbstractFileListView.FileListEvent event = new AbstractFileListView.FileListEvent<>();
        switch (v.getId()) {
          case R.id.rl:
              listener.onShareSelected();
            break;
            case R.id.ss : {
                event.type = AbstractFileListView.FileListEvent.ACTION_CHOOSE_DESTINATION;
                event.files = files;
                EventBus.getDefault().post(event);
                break;
            }
            case R.id.rp: {
                event.type = AbstractFileListView.FileListEvent.ACTION_RENAME;
                event.files = files;
                EventBus.getDefault().post(event);
                break;
            }
            case R.id.st: {
                // This needs a non-empty list; an empty one throws IndexOutOfBoundsException here.
                BaseFileClass f = files.get(0);
                FilePropActivity.start(context, f);
                break;
            }
        }
      // This runs after every branch, including an unmatched id, so the owner always leaves edit
      // mode once an action is picked.
      listener.exitEditMode();
    }
}
