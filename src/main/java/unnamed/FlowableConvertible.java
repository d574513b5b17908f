/*
 * Lets an implementing type expose itself as an RxJava Flowable of T.
 */
package unnamed;

public interface FlowableConvertible<T> {
    io.reactivex.Flowable<T> fuseToFlowable();
}
