/*
 * Fetches a device token from the server and reports it through a ResultCallback. run calls
 * fetchToken, which builds a JSON body from the app version, OS version and device model, POSTs it
 * to the token URL, and reads the whole reply into a string. The finally block always hands that
 * string to handleResponse, which parses the server code and token and calls onResult.
 */
package com.norvara.browser.token;

import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.callbacks.ResultCallback;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.params.UrlBuilder;
import com.norvara.browser.device.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TokenFetcher implements Runnable {

    /**
     * These are result codes for onResult. handleResponse passes the server's own code through, so
     * 0 matches CODE_SUCCESS and other values arrive unchanged.
     */
    public static int CODE_SUCCESS = 0;
    public static int CODE_FAILURE = -1;
    public static int CODE_OTHER = 1;
    private final String TOKEN_URL = CommonConstants.tokenInitUrl;
    private ResultCallback callback;

    public TokenFetcher(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送结果到调用者
     */
    private void handleResponse(String response) {

        // Any failure in fetchToken leaves the response empty, which is reported as CODE_FAILURE
        // with null message and data.
        if (TextUtils.isEmpty(response)) {
            callback.onResult(CODE_FAILURE, null, null);
            return;
        }

        try {
            JSONObject respObj = new JSONObject(response);
            int code = respObj.getInt("code");
            String deviceToken = "";
            // Only a code of 0 reads data.token. For example, {"code":3} yields onResult(3, null,
            // ""), while code 0 with no data object throws and becomes CODE_FAILURE.
            if (code == 0) {
                //Get token from server success
                deviceToken = respObj.getJSONObject("data").getString("token");
            }
            callback.onResult(code, null, deviceToken);
        } catch (Exception ignored) { //服务器返回数据不正确
            callback.onResult(CODE_FAILURE, null, null);
        }
    }

    /**
     * Fetch device token from server.
     */
    public void fetchToken() {
        String response = "";

        URL url;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        DataOutputStream dos = null;

        try {
            url = new URL(TOKEN_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);// 打开放入流[即数据从网络获取,httpUrlConnection.getInputStream()]
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("Content-Type", "application/json");
            
            // The body is built before connect(), and URL-encoding errors thrown there go to the
            // catch below and end as CODE_FAILURE.
            String jsonString = buildRequestBody(conn);

            // 开始连接
            conn.connect();


            dos = new DataOutputStream(conn.getOutputStream());
            jsonString.getBytes("utf-8");
            dos.writeBytes(new String(jsonString));
            dos.flush();
            dos.close();

            // HttpURLConnection throws IOException here for error statuses such as 404, so those
            // replies also end as an empty response.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                line = new String(line.getBytes(), "utf-8");
                sb.append(line);
            }
            // This is assigned only after the full body is read, so a failure mid-read still
            // leaves response empty.
            response = sb.toString();
            reader.close();
            conn.disconnect();

        } catch (Exception ignored) {

        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
            try {
                if (dos != null) dos.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
            // This runs after every attempt, successful or not, so the callback is reached either
            // way.
            handleResponse(response);
        }

    }

    /**
     * Each value is URL-encoded before going into the JSON, giving
     * {"channelType":…,"kkClientInfo":{"appVersion":…,"osType":…,"brand":…}}. osType holds the OS
     * version and brand holds the device model.
     */
    private String buildRequestBody(HttpURLConnection conn) throws Exception {

        JSONObject jsParam = null;

        String appVersion = DeviceInfo.getVersionName(KKApp.getAppContext());
        appVersion = UrlBuilder.urlEncode(appVersion);
        
        String androidVersion = DeviceInfo.getOsVersion();
        androidVersion = UrlBuilder.urlEncode(androidVersion);

        String mobileType = DeviceInfo.getModel();
        mobileType = UrlBuilder.urlEncode(mobileType);

        try {
            jsParam = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("appVersion", appVersion); // app版本号
            param.put("osType", androidVersion); // 操作系统类型
            param.put("brand", mobileType);// brand、型号
            jsParam.put("channelType", "shadow");// 流量渠道
            jsParam.put("kkClientInfo", param);
            return jsParam.toString();
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void run() {
        // The work is blocking network I/O. Android rejects that on the main thread with an
        // exception, which fetchToken swallows and reports as CODE_FAILURE.
        fetchToken();
    }
}
