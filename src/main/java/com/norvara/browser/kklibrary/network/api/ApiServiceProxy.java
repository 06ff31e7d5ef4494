package com.norvara.browser.kklibrary.network.api;

import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.AdSwitchBean;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.kklibrary.bean.base.Result;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's API (Retrofit) at {@link CommonConstants#baseUrl}.
 */
public interface ApiServiceProxy {

    @GET("ad/switch.php")
    Call<Result<AdSwitchBean>> getAdSwitch(@Query("type") String type);

    /** Download links of a YouTube page, from the server's video API. */
    @GET("ytb/info.php")
    Call<YouTubeVidVo> getVideoInfo(@Query("url") String url);

    /** Download links of a YouTube page; url comes URL-encoded, sign is md5(url + "_vcBrowser"). */
    @GET("ytb/download.php")
    Call<YouTubeVidVo> getDownloadInfo(@Query(value = "url", encoded = true) String url, @Query("sign") String sign);

    static ApiServiceProxy getInstance() {
        return Holder.get();
    }

    final class Holder {
        private static String baseUrl;
        private static ApiServiceProxy instance;

        static synchronized ApiServiceProxy get() {
            if (instance == null || !CommonConstants.baseUrl.equals(baseUrl)) {
                baseUrl = CommonConstants.baseUrl;
                instance = new Retrofit.Builder().baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(ApiServiceProxy.class);
            }
            return instance;
        }
    }
}
