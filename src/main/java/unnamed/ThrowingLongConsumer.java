/*
 * Callback that takes one long value and may throw any Throwable, checked exceptions included.
 */
package unnamed;

public interface ThrowingLongConsumer {
    void accept(long paramLong) throws Throwable;
}
