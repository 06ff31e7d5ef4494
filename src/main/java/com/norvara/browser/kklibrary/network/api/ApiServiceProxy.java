package com.norvara.browser.kklibrary.network.api;

import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.AdSwitchBean;
import com.norvara.browser.kklibrary.bean.base.Result;

import java.util.List;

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

    /** Reports a started download: its URL, User-Agent header, Content-Disposition, type, size and referrer. */
    @GET("download/report.php")
    Call<Result<String>> reportDownload(@Query("type") int type, @Query("url") String url,
                                        @Query("header") String header, @Query("disposition") String disposition,
                                        @Query("mimetype") String mimetype, @Query("length") long length,
                                        @Query("referer") String referer, @Query("page") String page);
    /** Search suggestions (words) for the typed text. */
    @GET("search/suggest.php")
    Call<List<String>> getSuggestions(@Query("q") String text);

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
