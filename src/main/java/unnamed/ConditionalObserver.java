package unnamed;

public interface ConditionalObserver<T> extends io.reactivex.o0o8u3007<T> {
    @Override
    void onSubscribe(UpstreamHandle disposable);

    @Override
    void onNext(T data);

    boolean tryOnNext(T data);

    @Override
    void onError(Throwable error);

    @Override
    void onComplete();
}
