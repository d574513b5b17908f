/*
 * Declares a single cancel operation whose implementations may throw any Exception.
 */
package unnamed;

public interface Cancellable {
    void cancel() throws Exception;
}
