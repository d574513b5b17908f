package com.qy.kktv.home.utils;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Transformers of the backend requests: where they run and how their errors arrive.
 */
public class RxUtils {

    /** Requests on the IO threads, answers on the main thread. */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        // Subscribers may touch views directly, since results arrive on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Requests and answers on the IO threads (the answer does more network work). */
    public static <T> ObservableTransformer<T, T> schedulersTransformer_IO() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /** An HTTP error status arrives as an IOException naming it. */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        // Other errors pass through unchanged; the HTTP error stays reachable as the cause.
        return upstream -> upstream.onErrorResumeNext((Throwable t) -> Observable.error(
                t instanceof HttpException ? new IOException("HTTP " + ((HttpException) t).code(), t) : t));
    }
}
