/*
 * An RxJava Observer that adds tryOnNext, which takes an item and returns a boolean for it.
 */
package unnamed;

public interface ConditionalObserver<T> extends io.reactivex.Observer<T> {
    @Override
    void onSubscribe(io.reactivex.disposables.Disposable disposable);

    @Override
    void onNext(T data);

    boolean tryOnNext(T data);

    @Override
    void onError(Throwable error);

    @Override
    void onComplete();
}
