/*
 * Feeds AbsAPICallback.onError various throwables and records what reaches onResultError, so each
 * failure kind is checked for its error code, kept cause and a non-empty display message.
 */
package com.leo.afbaselibrary.nets.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.gson.stream.MalformedJsonException;
import com.leo.afbaselibrary.nets.exceptions.ApiException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class AbsAPICallbackTest {

    /**
     * Written only by onResultError; map clears it first, so a value left over from an earlier
     * call cannot pass a check.
     */
    private ApiException received;

    private final AbsAPICallback<String> callback = new AbsAPICallback<String>() {
        @Override
        protected void onResultError(ApiException ex) {
            received = ex;
        }

        @Override
        public void onNext(String s) {
        }
    };

    /**
     * Returns the ApiException that onError handed to onResultError, or null if none arrived.
     */
    private ApiException map(Throwable e) {
        received = null;
        callback.onError(e);
        return received;
    }

    @Test
    public void onErrorMapsEveryThrowableToApiException() {
        ApiException server = new ApiException(7, "服务器返回的错误");
        // An ApiException is passed on as the same object, not wrapped.
        assertSame(server, map(server));

        // An HTTP 500 with an empty body stands for any non-success response.
        HttpException http = new HttpException(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        ApiException ex = map(http);
        assertEquals(AbsAPICallback.HTTP_ERROR, ex.getCode());
        assertSame(http, ex.getCause());
        assertFalse(ex.getDisplayMessage().isEmpty());

        IOException io = new IOException("connection reset");
        ex = map(io);
        assertEquals(AbsAPICallback.NETWORK_ERROR, ex.getCode());
        assertSame(io, ex.getCause());
        assertFalse(ex.getDisplayMessage().isEmpty());

        // Anything that matches no known kind falls back to UNKNOWN.
        ex = map(new IllegalStateException("boom"));
        assertEquals(AbsAPICallback.UNKNOWN, ex.getCode());
        assertFalse(ex.getDisplayMessage().isEmpty());

        // A malformed body is an IOException too, yet it is a parse error, not a network one.
        assertEquals(AbsAPICallback.PARSE_ERROR, map(new MalformedJsonException("bad json")).getCode());
    }
}
