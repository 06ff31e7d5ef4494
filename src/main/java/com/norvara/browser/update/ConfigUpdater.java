/*
 * Downloads a remote list of configuration files and replaces each local copy in the app's files
 * directory whose MD5 differs from the listed one. run fetches the list over a URL connection,
 * tagging the request with a random cache value that the reply must echo back, and then hands the
 * text to applyConfig. Each stale entry is downloaded to a numbered temporary path through the
 * shared download handler. The per-entry callback checks the MD5 again, copies the temp file into
 * place and tells the listener. cacheVersion is written by the fetch and read by the apply step,
 * so the two must run in that order on the same instance.
 */
package com.norvara.browser.update;

import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.bean.UpdateConfigDataInfo;
import com.norvara.browser.bean.UpdateConfigInfo;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.core.util.Md5Utils;
import com.norvara.browser.download.FileDownloadHandler;
import com.norvara.browser.homecenter.customlogo.JsonUtils;
import com.norvara.browser.listener.ConfigUpdateListener;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.params.UrlBuilder;
import com.norvara.browser.utils.FileSizeFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

/**
 * @Description: 更新配置文件，根据md5判断是否需要更新，如果需要更新，则把新下载的更新。
 */


public class ConfigUpdater implements Runnable {

    private final String configUrl = CommonConstants.updateUrl;
    private ConfigUpdateListener listener;

    /**
     * Shared between fetchConfig and applyConfig, and holds only the value from the most recent
     * request.
     */
    private String cacheVersion;

    public ConfigUpdater(ConfigUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the request URL from the common parameters, the device language and a fresh cv, then
     * reads the whole body. Lines are joined without separators. Any failure returns whatever was
     * read so far, often the empty string.
     */
    private String fetchConfig() {

        String param = UrlBuilder.appendCommonParams(configUrl);
        param = UrlBuilder.appendParam(param, "lan", DeviceInfo.getLanguage());

        String result = "";
        BufferedReader in = null;

        // 随机的cv，返回的配置中cv必须与之一致
        Random r = new Random();
        // Values fall between 0 and 49999, so a reply is accepted only if its cv string equals
        // this exact number, for example "4127".
        cacheVersion = String.valueOf(r.nextInt(50000));
        param = UrlBuilder.appendParam(param, "cv", cacheVersion);

        try {
            URL realUrl = new URL(param);

            URLConnection connection = realUrl.openConnection();

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Only the connect phase is limited to 10 seconds; no read timeout is set here.
            connection.setConnectTimeout(10000);
            connection.connect();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;

            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (MalformedURLException e) {
            // nothing to do
        } catch (IOException e) {
            // nothing to do
        } catch (Exception e) {
            // nothing to do
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    // nothing to do
                }
            }
        }

        return result;
    }

    private void applyConfig(String content) {

        try {

            UpdateConfigInfo cfg = JsonUtils.fromJson(content, UpdateConfigInfo.class);

            // Rejects unparsable text, a missing cv, or a cv from a different request before any
            // file is touched.
            if (cfg == null || TextUtils.isEmpty(cfg.getCv()) || !cfg.getCv().equals(cacheVersion)) {
                return;
            }

            List<UpdateConfigDataInfo> datas = cfg.getData();
            if (datas == null || datas.size() == 0) {
                return;
            }

            for (int i = 0; i < datas.size(); ++i) {

                UpdateConfigDataInfo data = datas.get(i);
                String filename = data.getFile();
                if (TextUtils.isEmpty(filename)) {
                    continue;
                }

                // Entry names are resolved under the files directory and then checked by canonical
                // path, so a name such as "../x" that leaves the directory is skipped.
                String targetPath = localPath(filename);
                if (!isInFilesDir(targetPath)) {
                    continue;
                }
                String curMd5 = Md5Utils.getFileMd5(targetPath);
                File f = new File(targetPath);
                // An existing file whose MD5 already matches is left alone, and a missing file is
                // always downloaded.
                if (f.exists() && data.getMd5().equals(curMd5)) {
                    continue;
                }

                String url = data.getUrl();
                // The temp name uses the entry's index. For example, entry 3 downloads to the
                // download path plus "tmp3", so entries in one run never share a temp file.
                String path = DownloadPathManager.getInstance().getDownloadPath() + "tmp" + String.valueOf(i);
                File tmpFile = new File(path);                 // 更新前先删除旧的临时文件
                if (tmpFile.exists()) {
                    FileSizeFormatter.deleteFile(tmpFile);
                }

                ConfigFileCallback callback = new ConfigFileCallback(data, path);
                // Files whose path contains shortcut.dat are queued with a 10000 ms delay, and all
                // others are queued at once on the work handler's looper.
                if (targetPath.contains("shortcut.dat")) {
                    FileDownloadHandler.getInstance(TaskRunner.getWorkHandler().getLooper()).enqueueDelayed(KKApp.getAppContext(), url, tmpFile, callback, 10000);
                } else {
                    FileDownloadHandler.getInstance(TaskRunner.getWorkHandler().getLooper()).enqueue(KKApp.getAppContext(), url, tmpFile, callback);
                }
            }

        } catch (Exception e) {
            // nothing to do
        }
    }

    private String localPath(String filename) {
        return KKApp.getAppContext().getFilesDir().toString() + File.separator + filename;
    }

    /**
     * Returns true only when the canonical target starts with the canonical files directory plus a
     * separator. This rejects the directory itself and sibling paths with the same prefix, such as
     * "files2". An IOException also counts as outside.
     */
    private boolean isInFilesDir(String path) {
        try {
            String base = KKApp.getAppContext().getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {

        String rst = fetchConfig();
        // An empty body, whether from a failed fetch or an empty reply, skips parsing entirely.
        if (!TextUtils.isEmpty(rst)) {
            applyConfig(rst);
        }
    }

    /**
     * Keeps the entry and its temp path, so the result can be checked and installed when the
     * handler reports back.
     */
    private class ConfigFileCallback implements FileDownloadHandler.DownloadCallback {

        private UpdateConfigDataInfo info;
        private String tmpPath;

        public ConfigFileCallback(UpdateConfigDataInfo info, String path) {

            this.info = info;
            tmpPath = path;
        }

        @Override
        public void onResult(boolean rst) {
            try {
                if (rst) {

                    String newMd5 = Md5Utils.getFileMd5(tmpPath);

                    String targetFile = info.getFile();
                    String targetPath = ConfigUpdater.this.localPath(targetFile);
                    // The file is installed only if the temp file's MD5 equals the listed one and
                    // the target still resolves inside the files directory. Otherwise the temp
                    // file stays until the next run deletes it before downloading again.
                    if (newMd5.equals(info.getMd5()) && ConfigUpdater.this.isInFilesDir(targetPath)) {
                        FileInputStream is = new FileInputStream(tmpPath);
                        File tarFile = new File(targetPath);
                        // Creating parent directories lets entry names that contain subfolders,
                        // such as "a/b.dat", be written.
                        tarFile.getParentFile().mkdirs();
                        FileSizeFormatter.copyToFile(is, tarFile);
                        FileSizeFormatter.deleteFile(new File(tmpPath));

                        // The listener is told only after the copy and the temp deletion, so a
                        // failed result or any exception means no notification.
                        if (listener != null) {
                            listener.onFileUpdated(targetFile, tarFile);
                        }
                    }
                }
            } catch (IOException e) {
                // do nothing
            } catch (Exception e) {
            }
        }
    }
}
