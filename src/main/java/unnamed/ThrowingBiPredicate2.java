package unnamed;

/**
 * A functional interface that has two arguments and returns a boolean value but allows throwing.
 *
 * @param <T1> the first value type
 * @param <T2> the second value type
 */
public interface ThrowingBiPredicate2<T1, T2> {
  /**
   * Checked exceptions thrown by the test reach the caller directly.
   */
  boolean test(T1 t1, T2 t2) throws Exception;
}
