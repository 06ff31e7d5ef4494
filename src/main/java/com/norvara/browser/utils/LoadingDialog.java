/*
 * Modal loading indicator whose image spins endlessly while the dialog is visible, with a message
 * line that setMessage can change. The constructor sets the layout, then setupWindow builds the
 * rotation animator and positions the window; show starts that animator and dismiss cancels it.
 */
package com.norvara.browser.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.common.ui.SafeDialog;
import com.norvara.browser.config.AppConstants;

public class LoadingDialog extends SafeDialog {

	private static final String TAG = LoadingDialog.class.getSimpleName();

	private ObjectAnimator animator;

	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.jp);
		setContentView(R.layout.bg);
		this.context = context;
		// Touching outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
		setupWindow();
	}

	public void setupWindow() {
		ImageView image = (ImageView)findViewById(R.id.py);
		
		// One full turn per second at constant speed, restarting from 0 each cycle, gives
		// continuous rotation.
		animator = ObjectAnimator.ofFloat(image, "rotation", 0, 360);
		animator.setDuration(1000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int height = (int)KKApp.getAppContext().getResources().getDimension(R.dimen.dr);

		lp.x = 0;
		// lp.y is half the screen height minus the dimen value; for example a screenHeight of 1920
		// and a dimen of 200 px give y = 760.
		lp.y = AppConstants.screenHeight/2 - height;
		window.setAttributes(lp);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.loading_message)).setText(message);
	}

	@Override
	public void dismiss() {
		// Cancelling after dismiss stops the rotation so it does not keep running while the dialog
		// is hidden.
		super.dismiss();
		if (animator != null)
			animator.cancel();
	}

	@Override
	public void show() {
		super.show();
		if (animator != null)
			animator.start();
	}

}
