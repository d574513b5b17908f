/*
 * Lets an implementing type expose its value as an RxJava Maybe of T.
 */
package unnamed;

public interface MaybeConvertible<T> {
    io.reactivex.Maybe<T> fuseToMaybe();
}
