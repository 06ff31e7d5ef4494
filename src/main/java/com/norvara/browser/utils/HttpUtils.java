package com.norvara.browser.utils;

import android.content.Context;
import android.webkit.WebSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small HTTP fetches through Apache HttpClient (FileDownloadHandler). */
public class HttpUtils {

    public static HttpParams getClientSettings(Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpProtocolParams.setUserAgent(params, WebSettings.getDefaultUserAgent(context));
        return params;
    }

    public static HttpClient createHttpClient(HttpParams params) {
        return new DefaultHttpClient(params);
    }

    /**
     * Copies the body at url, from byte startByte on, to out; referer (if not null) is sent, and
     * timeoutMillis (if not 0) bounds each read. Returns the bytes copied, or 0 if the answer is not
     * 2xx or the body is longer than maxBytes.
     */
    public static int downloadToStream(HttpClient client, String url, OutputStream out, int startByte,
            String referer, long maxBytes, int timeoutMillis) throws IOException {
        HttpGet request = new HttpGet(url);
        if (startByte > 0) {
            request.setHeader("Range", "bytes=" + startByte + "-");
        }
        if (referer != null) {
            request.setHeader("Referer", referer);
        }
        if (timeoutMillis != 0) {
            HttpConnectionParams.setSoTimeout(request.getParams(), timeoutMillis);
        }
        HttpResponse response = client.execute(request);
        HttpEntity entity = response.getEntity();
        int code = response.getStatusLine().getStatusCode();
        if (code / 100 != 2 || entity == null) {
            return 0;
        }
        InputStream in = entity.getContent();
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                total += count;
                if (total > maxBytes) {
                    return 0;
                }
                out.write(buffer, 0, count);
            }
            return total;
        } finally {
            in.close();
        }
    }
}
