/*
 * Shows a white action popup for selected images in an ImageFolderDetailsActivity, centered above
 * an anchor view. The host is cast once in the constructor, and setItems must supply the selection
 * before any action is clicked. Wallpaper, rename and properties use only the first item, while
 * the destination action gets the whole list. After any click the popup closes and the host leaves
 * edit mode.
 */
package com.norvara.browser.downcenter.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norvara.browser.R;
import com.norvara.browser.bean.ImageItemInfo;
import com.norvara.browser.downcenter.FilePropActivity;
import com.norvara.browser.downcenter.ImageFolderDetailsActivity;
import com.norvara.browser.utils.DensityUtils;

import java.util.List;

public class DownloadMenu extends PopupWindow implements View.OnClickListener {
  private ImageFolderDetailsActivity host;
  private List<ImageItemInfo> items;
  private View contentView;
  private View anchorView;
  private View itemB;
  private View itemA;
  private View allItem;
  private View propsItem;
  /**
   * Only toggle and setActive change this flag; a dismissal by an outside touch leaves it as it
   * was.
   */
  private boolean showing;

  public DownloadMenu(Context context, View anchorView) {
    // This throws ClassCastException unless the context is an ImageFolderDetailsActivity. The cast
    // host also serves as the Context for the dp conversion in applyCompactMode.
    host = (ImageFolderDetailsActivity) context;
    this.anchorView = anchorView;
    initView(context);
    bindClicks();
  }

  private void initView(Context context) {
    contentView = LayoutInflater.from(context).inflate(R.layout.ch, null);

    itemB = contentView.findViewById(R.id.ta);
    itemA = contentView.findViewById(R.id.rp);
    allItem = contentView.findViewById(R.id.ss);
    propsItem = contentView.findViewById(R.id.st);

    setWidth(DensityUtils.dpToPx(context, 160));
    setFocusable(false);
    setOutsideTouchable(true);
    setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    setContentView(contentView);
  }

  private void bindClicks() {
    itemB.setOnClickListener(this);
    itemA.setOnClickListener(this);
    allItem.setOnClickListener(this);
    propsItem.setOnClickListener(this);
  }

  public void toggle() {
    if (isShowing()) {
      dismiss();
      showing = !showing;
    } else {
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      showAtLocation(anchorView, Gravity.NO_GRAVITY,
          location[0] - (getWidth() - anchorView.getWidth()) / 2,
          location[1] - getHeight());
      showing = true;
    }
  }

  public void setItems(List<ImageItemInfo> items) {
    this.items = items;
  }

  /**
   * Detail mode is 61dp tall and leaves only the destination action visible, also hiding the rm,
   * ro and rq views. Otherwise all four actions show at 184dp. toggle uses this height for its
   * vertical offset, so call this method before showing the popup.
   */
  public void applyCompactMode(boolean isImageFolderDetailMode) {
    setHeight(DensityUtils.dpToPx(host, isImageFolderDetailMode ? 61 : 184));
    itemB.setVisibility(isImageFolderDetailMode ? View.GONE : View.VISIBLE);
    itemA.setVisibility(isImageFolderDetailMode ? View.GONE : View.VISIBLE);
    propsItem.setVisibility(isImageFolderDetailMode ? View.GONE : View.VISIBLE);

    contentView.findViewById(R.id.rm).setVisibility(isImageFolderDetailMode ?
        View.GONE : View.VISIBLE);
    contentView.findViewById(R.id.ro).setVisibility(isImageFolderDetailMode ?
        View.GONE : View.VISIBLE);
    contentView.findViewById(R.id.rq).setVisibility(isImageFolderDetailMode ?
        View.GONE : View.VISIBLE);
  }

  public void setActive(boolean showing) {
    this.showing = showing;
  }

  public boolean isActive() {
    return showing;
  }

  @Override
  public void onClick(View v) {
    dismiss();
    // items.get(0) needs setItems to have been called with a non-empty list, or these branches
    // throw.
    switch (v.getId()) {
      case R.id.ta:
        host.setAsWallpaper(items.get(0));
        break;
      case R.id.rp:
        host.showRenameDialog(items.get(0));
        break;
      case R.id.ss:
        host.chooseDestination(items);
        break;
      case R.id.st:
        FilePropActivity.start(host, items.get(0));
        break;
    }
    host.exitEditMode();
  }
}
