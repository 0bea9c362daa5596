/*
 * Builds one OkHttp client and one Retrofit NetApi on first use and shares them through
 * getInstance. The interceptor stamps each outgoing request with the token last passed to
 * setToken, read at send time, so a token change applies to later requests without rebuilding
 * anything. Calls then pass through ResultCallAdapterFactory. It turns each response into the
 * envelope's data and maps every error, whether from the network, the HTTP status, the JSON parser
 * or the server's code, onto an ApiException with a display message.
 */
package com.gardevik.scheduling.nets;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * The one REST client. Every request carries the token set here, and every NetApi Observable
 * emits the data of the server's HttpResult or fails with an ApiException.
 */
public class Net {
    public static final String TOKEN_HEADER = "token";

    private static Net sInstance;
    private final NetApi mApi;
    /**
     * volatile because setToken may run on one thread while the interceptor reads the token on
     * OkHttp's threads. An empty token means no token header is sent.
     */
    private volatile String mToken = "";

    /**
     * Package-private, so code in this package can build an instance for another base URL without
     * touching the shared one.
     */
    Net(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read once into a local, so the check and the header use the same value
                        // even if setToken runs in between.
                        String token = mToken;
                        if (token != null && !token.isEmpty()) {
                            // header replaces any token header the NetApi method already set. With
                            // a null or empty token the request goes out unchanged.
                            request = request.newBuilder().header(TOKEN_HEADER, token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Gson parses whatever type the adapter's responseType reports, which is the HttpResult
        // envelope when unwrapping.
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new ResultCallAdapterFactory(true))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NetApi.class);
    }

    /**
     * Synchronized lazy creation: the base URL is read only on the first call, so changing the
     * system property afterwards does not affect the shared instance.
     */
    public static synchronized Net getInstance() {
        if (sInstance == null) {
            sInstance = new Net(baseUrl());
        }
        return sInstance;
    }

    /**
     * NetApi.baseUrl, or the system property scheduling.baseUrl when it is set (tests and the
     * start command point it at the stand-in server).
     */
    static String baseUrl() {
        return System.getProperty("scheduling.baseUrl", NetApi.baseUrl);
    }

    public NetApi getApi() {
        return mApi;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Adapts Observable<T> through RxJava's adapter: with unwrap the body is read as HttpResult<T>
     * and its data emitted, a code other than SUCCESS failing with the server's message. Every
     * failure reaches the subscriber as ApiException.
     */
    static class ResultCallAdapterFactory extends CallAdapter.Factory {
        private final RxJavaCallAdapterFactory mRxFactory = RxJavaCallAdapterFactory.create();
        private final boolean mUnwrap;

        ResultCallAdapterFactory(boolean unwrap) {
            mUnwrap = unwrap;
        }

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the method, so
            // non-Observable and raw Observable return types fall through to any other factory.
            if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // For Observable<StaffDetailEntity> this is StaffDetailEntity, and a wildcard such as
            // ? extends T yields its bound T.
            Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // Continuing the example, bodyType becomes HttpResult<StaffDetailEntity>, and the
            // RxJava factory is asked for Observable<HttpResult<StaffDetailEntity>>.
            Type bodyType = mUnwrap ? TypeToken.getParameterized(HttpResult.class, dataType).getType() : dataType;
            final CallAdapter<Object, Observable<Object>> rxAdapter = (CallAdapter<Object, Observable<Object>>)
                    mRxFactory.get(TypeToken.getParameterized(Observable.class, bodyType).getType(), annotations, retrofit);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    // Delegated so that the converter parses bodyType, which is the envelope when
                    // unwrapping.
                    return rxAdapter.responseType();
                }

                @Override
                public Observable<Object> adapt(Call<Object> call) {
                    // The RxJava adapter emits the parsed body for a 2xx response and fails with
                    // HttpException otherwise.
                    Observable<Object> observable = rxAdapter.adapt(call);
                    if (mUnwrap) {
                        observable = observable.flatMap(UNWRAP);
                    }
                    // Applied last, so it also catches the ApiException that UNWRAP raises and
                    // passes it through unchanged.
                    return observable.onErrorResumeNext(TO_API_EXCEPTION);
                }
            };
        }
    }

    private static final Func1<Object, Observable<Object>> UNWRAP = new Func1<Object, Observable<Object>>() {
        @Override
        public Observable<Object> call(Object body) {
            // The cast holds because UNWRAP is applied only when the call was adapted with an
            // HttpResult body type.
            HttpResult<?> result = (HttpResult<?>) body;
            // Any code other than 0 fails: code 1 with its message becomes ApiException(1,
            // message), and the data is discarded.
            if (result.getCode() != HttpResult.SUCCESS) {
                return Observable.error(new ApiException(result.getCode(), result.getMessage()));
            }
            // Data may be null even with SUCCESS; RxJava 1 emits null as an item, so subscribers
            // must allow it.
            return Observable.just((Object) result.getData());
        }
    };

    private static final Func1<Throwable, Observable<Object>> TO_API_EXCEPTION = new Func1<Throwable, Observable<Object>>() {
        @Override
        public Observable<Object> call(Throwable e) {
            if (e instanceof ApiException) {
                return Observable.error(e);
            }
            // Same codes and messages as AbsAPICallback uses for errors that did not pass here.
            ApiException ex;
            if (e instanceof HttpException) {
                // A non-2xx status; a 500, for example, puts 500 inside the message's brackets.
                ex = new ApiException(e, AbsAPICallback.HTTP_ERROR);
                ex.setDisplayMessage("网络错误（" + ((HttpException) e).code() + "）");
            } else if (e instanceof IOException && !(e instanceof MalformedJsonException)) {
                // MalformedJsonException is an IOException but comes from the parser, so it is
                // excluded above and ends up as PARSE_ERROR.
                ex = new ApiException(e, AbsAPICallback.NETWORK_ERROR);
                ex.setDisplayMessage("网络连接失败，请检查网络");
            } else {
                // Everything else, such as Gson's JsonSyntaxException or a failed cast, is
                // reported as a parse error.
                ex = new ApiException(e, AbsAPICallback.PARSE_ERROR);
                ex.setDisplayMessage("数据解析错误");
            }
            return Observable.error(ex);
        }
    };
}
