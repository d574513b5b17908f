/*
 * Lets an implementer expose itself as an RxJava Maybe through fuseToMaybe.
 */
package unnamed;

public interface MaybeFusable<T> {
    io.reactivex.Maybe<T> fuseToMaybe();
}
