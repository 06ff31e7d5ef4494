package com.norvara.browser.kklibrary.network;

import com.norvara.browser.kklibrary.bean.base.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the server's {@link Result}: code 0 hands its data to handleResult, anything else goes to handleError.
 */
public abstract class ResultCallback<T> implements Callback<Result<T>> {

    public abstract void handleResult(T result, Call<Result<T>> call, Response<Result<T>> response) throws Exception;

    public abstract void handleError(Call<Result<T>> call, Throwable t);

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        Result<T> body = response.body();
        if (!response.isSuccessful() || body == null || body.getCode() != 0) {
            handleError(call, new Exception("request failed: " + response.code()
                    + (body == null ? "" : ", code " + body.getCode() + " " + body.getMsg())));
            return;
        }
        try {
            handleResult(body.getData(), call, response);
        } catch (Exception e) {
            handleError(call, e);
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        handleError(call, t);
    }
}
