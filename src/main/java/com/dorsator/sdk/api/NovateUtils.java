/*
 * Holds the process-wide HTTP setup in static fields: a lazily built Novate instance wrapping an
 * OkHttp client, and the MyApi service it creates. init must store a Context before the first
 * getNovate call, because the Builder receives it then. The base URL and timeouts are taken only
 * at that first build, and getMyApi reuses the same instance.
 */
package com.dorsator.sdk.api;

import android.content.Context;

import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NovateUtils {
    /**
     * 10*1000 gives 10000 for each of connect, write and read, passed to the Novate builder.
     */
    private static final int NETWORK_CONNECT_TIME_OUT =10*1000;  //超时时间
    private static final int NETWORK_WRITE_TIME_OUT =10*1000;  //超时时间
    private static final int NETWORK_READ_TIME_OUT =10*1000;  //超时时间

    private static Context context;
    private static Novate novate;
    private static MyApi myApi;
    private static Map<String, String> headers = new HashMap<>();
    private static OkHttpClient okHttpClient;
    private static OkHttpClient.Builder builder;


    public static void init(Context context) {
        NovateUtils.context = context;

    }

    public static String getToken() {
        return headers.get("token");
    }

    /**
     * Clears before putting, so at most one header is held: setting a token and then another key
     * drops the token, and getToken then returns null.
     */
    public static void setRequestHead(final String key, final String value) {
        if (headers != null) {
            headers.clear();
            headers.put(key, value);
        }
    }

    public static void clearRequestHead() {
        if (headers != null) {
            headers.clear();
        }
    }


    public static OkHttpClient getOkHttpClient() {
        // The builder and its interceptor are created once, but each call builds a new client from
        // it.
        if (builder == null) {
            builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Asks the server for an uncompressed body on every request.
                    return chain.proceed(chain.request().newBuilder().addHeader("Accept-Encoding", "identity").build());
                }
            });
        }
        return builder.build();
    }

    public static Novate getNovate() {
        if (novate == null) {
            novate = new Novate.Builder(context)
                    .client(getOkHttpClient())
                    .connectTimeout(NETWORK_CONNECT_TIME_OUT)
                    .readTimeout(NETWORK_READ_TIME_OUT)
                    .writeTimeout(NETWORK_WRITE_TIME_OUT)
                    .baseUrl(HUDSDK.getShared().getString("BASE_SERVICE_ADDRESS", Config.BASE_SERVICE_ADDRESS))
                    .addHeader(headers)
                    .addCache(false)
                    .addLog(false)
                    .build();
        }
        return novate;
    }

    public static  MyApi getMyApi(){
        if (myApi==null)
        {
            myApi = getNovate().create(MyApi.class);
        }
        return myApi;
    }
}
