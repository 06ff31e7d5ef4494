/*
 * Shows a small white popup of four actions for one download item, centered above an anchor view.
 * The constructor inflates the layout and wires the clicks, applyCompactMode sets the height and
 * can hide all but the second action, and toggle shows or hides the popup. Each click closes the
 * popup, hands the action to the hosting DownloadActivity or opens the detail screen, and then
 * leaves edit mode.
 */
package com.norvara.browser.downcenter.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadActivity;
import com.norvara.browser.downcenter.DownloadDetailActivity;
import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.utils.DensityUtils;

public class DownloadItemMenu extends PopupWindow implements View.OnClickListener{

	private Context context;
	private View anchorView;
	private View contentView;
	private DownloadItemInfo itemInfo;
	private View firstItem;
	private View secondItem;
	private View thirdItem;
	private View detailItem;
	
	/**
	 * This flag is kept apart from isShowing(): a touch outside dismisses the window without
	 * changing it, so the host resets it through setActive.
	 */
	private boolean showing;
	
	public DownloadItemMenu(Context context,DownloadItemInfo itemInfo,
			View anchorView){
		this.context = context;
		this.itemInfo = itemInfo;
		this.anchorView = anchorView;
		
		initView(context);
		bindClicks();
	}
	
	private void initView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.c6, null);
		contentView.findViewById(R.id.rk);
		firstItem = contentView.findViewById(R.id.rl);
		secondItem = contentView.findViewById(R.id.rn);
		thirdItem = contentView.findViewById(R.id.rp);
		detailItem = contentView.findViewById(R.id.rr);
		
		setWidth(DensityUtils.dpToPx(context, 160));
		
		setFocusable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setContentView(contentView);
	}
	
	private void bindClicks(){
		firstItem.setOnClickListener(this);
		secondItem.setOnClickListener(this);
		thirdItem.setOnClickListener(this);
		detailItem.setOnClickListener(this);
	}
	
	/**
	 * The height is only set in applyCompactMode, so call that before showing, because getHeight()
	 * feeds the vertical offset below.
	 */
	public void toggle(){
		if(isShowing()){
			dismiss();
			showing = !showing;
		} else{
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			// Example: an anchor at x=300, y=1800 that is 120px wide, with a popup 480px wide and
			// 414px high (138dp at density 3), gives x = 300 - (480 - 120) / 2 = 120 and y = 1800
			// - 414 = 1386. That centers the popup over the anchor, with its bottom edge at the
			// anchor's top.
			showAtLocation(anchorView, Gravity.NO_GRAVITY, 
					location[0] - (getWidth() - anchorView.getWidth()) / 2, 
					location[1] - getHeight());
			showing = true;
		}
	}
	
	public void applyCompactMode(boolean isCompactMode){
		// Compact mode is 61dp tall and hides the first, third and detail actions together with
		// the rm, ro and rq views. Otherwise everything shows at 138dp.
		setHeight(DensityUtils.dpToPx(context, isCompactMode ? 61 : 138));
		
		int visibility = isCompactMode ? View.GONE : View.VISIBLE;
		firstItem.setVisibility(visibility);
		thirdItem.setVisibility(visibility);
		detailItem.setVisibility(visibility);
		
		contentView.findViewById(R.id.rm).setVisibility(visibility);
		contentView.findViewById(R.id.ro).setVisibility(visibility);
		contentView.findViewById(R.id.rq).setVisibility(visibility);
	}
	
	public void setActive(boolean showing){
		this.showing = showing;
	}
	
	public boolean isActive(){
		return showing;
	}

	@Override
	public void onClick(View v) {
		// The context must be a DownloadActivity, because every branch and the final exitEditMode
		// call cast it. An id outside the four cases still reaches exitEditMode.
		dismiss();
		
		switch(v.getId()){
		case R.id.rl:
		      ((DownloadActivity)context).onFirstMenuItemClick();
			break;
		case R.id.rn:
		      ((DownloadActivity)context).onSecondMenuItemClick();
			break;
		case R.id.rp:
		      ((DownloadActivity)context).renameItem(itemInfo);
			break;
		case R.id.rr:
		      Intent i = new Intent(context, DownloadDetailActivity.class);
		      i.putExtra("DownloadItemInfo", itemInfo);
			  context.startActivity(i);
			  ((DownloadActivity)context).overridePendingTransition(R.anim.a8, R.anim.a_);
			break;
		}
		((DownloadActivity)context).exitEditMode();
	}
	
}
