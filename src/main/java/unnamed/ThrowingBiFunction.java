package unnamed;

/**
 * A functional interface that has two arguments and returns a result value but allows throwing.
 *
 * @param <T1> the first value type
 * @param <T2> the second value type
 * @param <R> the result type
 */
public interface ThrowingBiFunction<T1, T2, R> {
  /**
   * Checked exceptions thrown by apply reach the caller directly.
   */
  R apply(T1 t1, T2 t2) throws Exception;
}
