package com.leo.afbaselibrary.nets.callbacks;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.leo.afbaselibrary.nets.exceptions.ApiException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber for Net calls: subclasses get results in onNext and every failure, whatever its kind,
 * as an ApiException in onResultError.
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    @Override
    public void onCompleted() {
        // Results are delivered in onNext; completion needs no handling.
    }

    @Override
    public void onError(Throwable e) {
        onResultError(toApiException(e));
    }

    protected abstract void onResultError(ApiException ex);

    static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException ex;
        if (e instanceof HttpException) {
            ex = new ApiException(e, HTTP_ERROR);
            ex.setDisplayMessage("网络错误（" + ((HttpException) e).code() + "）");
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            // MalformedJsonException is an IOException, so it is checked before the network case.
            ex = new ApiException(e, PARSE_ERROR);
            ex.setDisplayMessage("数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.setDisplayMessage("网络连接超时，请稍后重试");
        } else if (e instanceof IOException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.setDisplayMessage("网络连接失败，请检查网络");
        } else {
            ex = new ApiException(e, UNKNOWN);
            ex.setDisplayMessage("未知错误");
        }
        return ex;
    }
}
