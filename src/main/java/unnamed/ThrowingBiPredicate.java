/*
 * A two-argument test that may throw any Throwable, checked ones included.
 */
package unnamed;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 t, T2 u) throws Throwable;
}
