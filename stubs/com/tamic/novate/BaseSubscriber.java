// Stand-in for Novate's BaseSubscriber: an RxJava 1 Subscriber whose errors reach the caller as
// com.tamic.novate.Throwable (HTTP status as code for HTTP errors).
package com.tamic.novate;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public abstract void onError(Throwable e);

    @Override
    public void onError(java.lang.Throwable e) {
        int code = Throwable.UNKNOWN;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
        } else if (e instanceof IOException) {
            code = Throwable.NETWORK_ERROR;
        }
        onError(new Throwable(e, code));
    }

    @Override
    public void onCompleted() {
    }
}
