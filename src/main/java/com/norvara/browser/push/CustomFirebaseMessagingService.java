/*
 * Handles incoming Firebase data messages in one of two ways, based on the "type" entry. A "fb"
 * message is handed to the notification overlay and stops there. Any other message becomes a
 * SystemNews row stamped with the time it was received. The row is stored through the shared DAO,
 * and the settings flag that marks unseen system news is then raised. That flag is what
 * SystemNewsListActivity clears when it opens.
 */
package com.norvara.browser.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvara.browser.KKApp;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SystemNewsDao;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.push.overlay.FbNotificationOverlay;

import java.sql.SQLException;
import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    /** A pushed message: type "fb" shows the Facebook banner (category, link); any other is news for the inbox. */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        final Map<String, String> data = message.getData();
        if ("fb".equals(data.get("type"))) {
            // The overlay is shown from a task posted through TaskRunner rather than directly
            // inside this callback.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    FbNotificationOverlay.getInstance().show(KKApp.getAppContext(), false, data.get("category"), data.get("link"));
                }
            });
            // The return keeps "fb" messages out of the news table.
            return;
        }
        try {
            // Missing title, content or url keys arrive as null from the map and are passed to the
            // SystemNews constructor as they are.
            SystemNewsDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()))
                    .create(new SystemNews(data.get("title"), data.get("content"), data.get("url"), System.currentTimeMillis()));
            // The unseen-news flag is set only after create returns; on an SQLException the flag
            // stays as it was and the error is only printed.
            SettingsManager.getInstance().setHasNewSystemNews(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
