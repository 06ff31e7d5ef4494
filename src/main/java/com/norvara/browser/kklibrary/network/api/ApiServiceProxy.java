package com.norvara.browser.kklibrary.network.api;

import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.AdSwitchBean;
import com.norvara.browser.kklibrary.bean.SiteList;
import com.norvara.browser.kklibrary.bean.SuggestionEvent;
import com.norvara.browser.kklibrary.bean.UpdateApkInfo;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.manager.TaskRunner;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app server's API (Retrofit) at {@link CommonConstants#baseUrl}.
 */
public interface ApiServiceProxy {

    @GET("ad/switch.php")
    Call<Result<AdSwitchBean>> getAdSwitch(@Query("type") String type);

    /** Reports a started download: its URL, User-Agent header, Content-Disposition, type, size and referrer. */
    @GET("download/report.php")
    Call<Result<String>> reportDownload(@Query("type") int type, @Query("url") String url,
                                        @Query("header") String header, @Query("disposition") String disposition,
                                        @Query("mimetype") String mimetype, @Query("length") long length,
                                        @Query("referer") String referer, @Query("page") String page);
    /** Search suggestions (words) for the typed text. */
    @GET("search/suggest.php")
    Call<List<String>> getSuggestions(@Query("q") String text);
    /** Download links of a YouTube page, from the server's video API. */
    @GET("ytb/info.php")
    Call<YouTubeVidVo> getVideoInfo(@Query("url") String url);

    /** Download links of a YouTube page; url comes URL-encoded, sign is md5(url + "_vcBrowser"). */
    @GET("ytb/download.php")
    Call<YouTubeVidVo> getDownloadInfo(@Query(value = "url", encoded = true) String url, @Query("sign") String sign);

    /** The site list of a type (SiteListType); the list comes when the server's version differs from the one given. */
    @GET("site/list.php")
    Call<Result<SiteList>> getSiteList(@Query("version") String version, @Query("type") int type);

    /** The newest app version when it is newer than the one the params (RequestParams) tell of. */
    @GET("update/update.php")
    Call<UpdateApkInfo> checkUpdate(@Query("type") String type, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("feedback/feedback.php")
    Call<Result<String>> sendFeedback(@Field("content") String content, @Field("contact") String contact, @Field("deviceId") String deviceId, @Field("phoneModel") String phoneModel, @Field("screenSize") String screenSize, @Field("channelId") String channelId, @Field("networkType") String networkType, @Field("systemVersion") String systemVersion);

    /** Posts a search-suggestion usage record to the provider's log at the given address. */
    @POST
    Call<String> postSuggestionEvent(@Url String url, @Body SuggestionEvent event);

    static ApiServiceProxy getInstance() {
        return Holder.get();
    }

    final class Holder {
        private static String baseUrl;
        private static ApiServiceProxy instance;

        static synchronized ApiServiceProxy get() {
            if (instance == null || !CommonConstants.baseUrl.equals(baseUrl)) {
                baseUrl = CommonConstants.baseUrl;
                // callbacks on the main thread, as Retrofit gives them on Android (the JVM host would not)
                instance = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(TaskRunner::post)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(ApiServiceProxy.class);
            }
            return instance;
        }
    }
}
