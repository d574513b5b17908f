/*
 * Callback contract for pushing TData values into an RxJava Emitter passed to subscribe.
 */
package unnamed;

public interface EmitterSource<TData> {
    void subscribe(io.reactivex.Emitter<? super TData> emitter);
}
