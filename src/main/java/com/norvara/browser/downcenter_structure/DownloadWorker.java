package com.norvara.browser.downcenter_structure;

import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import com.norvara.browser.downcenter_structure.database.DownloadDatabase;
import com.norvara.browser.downcenter_structure.listener.DownloadEventListener;
import com.norvara.browser.downcenter_structure.listener.DownloadTaskListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP transfer of one download: GETs the URL with the download's headers (a Range from the stored
 * byte count when it goes on), writes the file, keeps the row's byte counts, reports progress and ends in
 * 200, 194 (paused) or the status of a StopRequestException.
 */
class DownloadWorker implements Runnable {
    private static final int TIMEOUT = 20000;

    private final DownloadStore store;
    private final DownloadInfo info;
    private final DownloadSettings settings;
    private final DownloadTaskListener taskListener;
    private final DownloadEventListener eventListener;
    private volatile boolean transferring;

    DownloadWorker(Context context, DownloadStore store, DownloadInfo info, DownloadSettings settings,
            DownloadTaskListener taskListener, DownloadEventListener eventListener) {
        this.store = store;
        this.info = info;
        this.settings = settings;
        this.taskListener = taskListener;
        this.eventListener = eventListener;
    }

    /** True while the transfer runs: a pause then shows as pausing (193) until the worker stops (194). */
    public boolean isPaused() {
        return transferring;
    }

    @Override
    public void run() {
        transferring = true;
        try {
            info.setStatus(192);
            transfer();
            info.setStatus(isCancelled() ? 194 : 200);
        } catch (StopRequestException e) {
            ContentValues values = new ContentValues();
            values.put("errorMsg", e.getMessage());
            DownloadDatabase.getInstance().update(info.downloadId, values);
            info.setStatus(e.getStatusOfStopRequesException());
        } finally {
            transferring = false;
            settings.onDownloadEvent();
        }
    }

    private boolean isCancelled() {
        synchronized (info) {
            return info.cancelState == 1;
        }
    }

    private void transfer() throws StopRequestException {
        long startBytes = info.currentBytes;
        boolean resuming = startBytes > 0;
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Pair<String, String> header : info.getHeaders()) {
                connection.addRequestProperty(header.first, header.second);
            }
            if (resuming) {
                connection.setRequestProperty("Range", "bytes=" + startBytes + "-");
                if (info.etag != null) {
                    connection.setRequestProperty("If-Match", info.etag);
                }
            }
            int code = connection.getResponseCode();
            if (resuming && code == 200) {
                throw new StopRequestException(489, "Expected partial content, but received OK");
            }
            if (code != 200 && code != 206) {
                StopRequestException.throwForHttpResponse(code, info.url);
            }
            String length = connection.getHeaderField("Content-Length");
            if (length != null) {
                info.totalBytes = startBytes + Long.parseLong(length);
            }
            if (!resuming) {
                info.etag = connection.getHeaderField("ETag");
            }
            int continuing = code == 206 || "bytes".equals(connection.getHeaderField("Accept-Ranges")) ? 1 : 0;
            ContentValues values = new ContentValues();
            values.put("etag", info.etag);
            values.put("continuing_state", continuing);
            DownloadDatabase.getInstance().update(info.downloadId, values);
            eventListener.setContinuingState(info.downloadId, continuing);

            InputStream in = connection.getInputStream();
            try {
                out = new FileOutputStream(info.filePath, resuming);
            } catch (IOException e) {
                throw new StopRequestException(492, e);
            }
            byte[] buffer = new byte[8192];
            long startTime = store.getCurrentTime();
            long lastReport = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, count);
                } catch (IOException e) {
                    throw new StopRequestException(492, e);
                }
                info.currentBytes += count;
                long now = store.getCurrentTime();
                if (now - lastReport >= 500) {
                    lastReport = now;
                    reportProgress(startBytes, startTime);
                }
                if (isCancelled()) {
                    return;
                }
            }
            if (info.totalBytes > 0 && info.currentBytes != info.totalBytes) {
                throw new StopRequestException(495, "closed socket before end of file");
            }
            info.totalBytes = info.currentBytes;
            reportProgress(startBytes, startTime);
        } catch (IOException e) {
            throw new StopRequestException(495, e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            ContentValues values = new ContentValues();
            values.put("current_bytes", info.currentBytes);
            values.put("total_bytes", info.totalBytes);
            DownloadDatabase.getInstance().update(info.downloadId, values);
        }
    }

    private void reportProgress(long startBytes, long startTime) {
        long elapsed = Math.max(1, store.getCurrentTime() - startTime);
        taskListener.onProgressUpdated(info.downloadId, info.currentBytes, info.totalBytes,
                (info.currentBytes - startBytes) * 1000 / elapsed);
    }
}
