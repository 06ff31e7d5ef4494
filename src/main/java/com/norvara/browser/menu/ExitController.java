package com.norvara.browser.menu;

import android.app.Activity;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.history.HistoryDatabase;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ToastUtils;

public class ExitController {
    private CommonDialog dialog;
    private static long lastBackPressTime = 0;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 退出APP的行为
    public void exitApp(Activity activity) {
        SettingsManager.getInstance().setAppRunning(false);
        if (!SettingsManager.getInstance().isRestoreTabs()) {
            AppContext.getInstance().closeAllTabs(false);
            SettingsManager.getInstance().setSavedTabs("");
        }
        TaskRunner.shutdown();
        activity.finish();
    }

    public void handleBack(final Activity activity, int keyType) {
        if (SettingsManager.getInstance().isExitAdEnabled()) {

        }
        final SettingsManager settings = SettingsManager.getInstance();
        boolean exitClear = settings.isClearOnExit();
        boolean exitConfirm = settings.isExitConfirm();
        if (exitConfirm && 1 == keyType) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.getInstance().show(R.string.press_again_to_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (exitClear) clearBrowsingData();
                exitApp(activity);
            }
        } else if (exitConfirm && 2 == keyType) {
            if (exitClear) clearBrowsingData();
            exitApp(activity);
        } else {
            dialog = new CommonDialog(activity);
            dialog.setTitle(R.string.exit_title);
            dialog.setContentLayout(R.layout.dialog_exit);

            final CommonCheckBox1 clearHistoryCheckBox = (CommonCheckBox1) dialog.findViewById(R.id.exit_clear_history);
            final CommonCheckBox1 clearCookieCheckBox = (CommonCheckBox1) dialog.findViewById(R.id.exit_clear_cookie);
            clearHistoryCheckBox.setChecked(exitClear);

            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearHistoryCheckBox.isChecked()) {
                        settings.setClearOnExit(true);
                        clearBrowsingData();
                    } else {
                        settings.setClearOnExit(false);
                    }

                    if (clearCookieCheckBox.isChecked()) {
                        SettingsManager.getInstance().setClearCookiesOnExit(true);
                    }

                    dialog.dismiss();
                    exitApp(activity);
                }
            });

            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public void clearBrowsingData() {
        AppContext.getInstance().clearData();
        HistoryDatabase.getInstance().clearHistory();
        HistoryDatabase.getInstance().clearSearchHistory();
        HistoryDatabase.getInstance().clearMostVisited();
    }

}
