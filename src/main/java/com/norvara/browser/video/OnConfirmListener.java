package com.norvara.browser.video;

public interface OnConfirmListener {
	// callback for confirm is pressed
	public void onConfirm();
}
