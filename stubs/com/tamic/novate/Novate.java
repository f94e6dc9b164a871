// Stand-in for Novate (com.tamic.novate.Novate): builds a Retrofit 2 client over OkHttp with the
// RxJava 1 call adapter and a fastjson converter; call() runs a request on an IO thread and delivers
// the result on the Android main looper.
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class Novate {
    private static Scheduler mainScheduler;

    private final Retrofit retrofit;

    private Novate(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> void call(Observable<T> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(mainThread()).subscribe(subscriber);
    }

    private static synchronized Scheduler mainThread() {
        if (mainScheduler == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            mainScheduler = Schedulers.from(new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            });
        }
        return mainScheduler;
    }

    /** Parses a response body as JSON into the declared return type. */
    private static class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return JSON.parseObject(body.string(), type);
                    } finally {
                        body.close();
                    }
                }
            };
        }
    }

    public static final class Builder {
        private OkHttpClient client;
        private int connectTimeout = -1;
        private int readTimeout = -1;
        private int writeTimeout = -1;
        private String baseUrl;
        private Map<String, String> headers;

        /**
         * This stub ignores the context and builds nothing from it, whereas Novate keeps it for
         * its cache and cookie handling.
         */
        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** Timeouts are in milliseconds. */
        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(int timeout) {
            writeTimeout = timeout;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** The map is read at each request, so later changes to it apply. */
        public Builder addHeader(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** The stand-in keeps no response cache. */
        public Builder addCache(boolean cache) {
            return this;
        }

        /** The stand-in writes no request log. */
        public Builder addLog(boolean log) {
            return this;
        }

        public Novate build() {
            OkHttpClient.Builder ok = client != null ? client.newBuilder() : new OkHttpClient.Builder();
            if (connectTimeout >= 0) {
                ok.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (readTimeout >= 0) {
                ok.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (writeTimeout >= 0) {
                ok.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            }
            if (headers != null) {
                final Map<String, String> map = headers;
                ok.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, String> e : new HashMap<>(map).entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                request.header(e.getKey(), e.getValue());
                            }
                        }
                        return chain.proceed(request.build());
                    }
                });
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(ok.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new FastJsonConverterFactory())
                    .build();
            return new Novate(retrofit);
        }
    }
}
