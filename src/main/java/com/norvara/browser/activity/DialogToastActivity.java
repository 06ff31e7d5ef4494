package com.norvara.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadActivity;
import com.norvara.browser.utils.ToastUtils;

public class DialogToastActivity extends Activity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_toast);
        //通过提示去点击下载  该页面
        ToastUtils.getInstance().showClickable(this,R.string.download_tip,2);
        finish();
    }

    class DownloadClickListener implements View.OnClickListener{
        final DialogToastActivity activity;

        DownloadClickListener(DialogToastActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(activity, DownloadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KKApp.getInstance().startActivity(intent);
        }
    }

}
