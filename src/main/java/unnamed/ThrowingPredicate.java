/*
 * A boolean test on a value that, unlike java.util.function.Predicate, may throw any Throwable.
 */
package unnamed;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Throwable;
}
