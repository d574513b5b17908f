package unnamed;

/**
 * A functional interface that has nine arguments.
 *
 * @param <T1> the first input value type
 * @param <T2> the second input value type
 * @param <T3> the third input value type
 * @param <T4> the fourth input value type
 * @param <T5> the fifth input value type
 * @param <T6> the sixth input value type
 * @param <T7> the seventh input value type
 * @param <T8> the eighth input value type
 * @param <T9> the ninth input value type
 * @param <R> the result value type
 */
public interface NonaFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {
  /**
   * The apply method that has nine arguments.
   * @param v1 the first argument
   * @param v2 the second argument
   * @param v3 the third argument
   * @param v4 the fourth argument
   * @param v5 the fifth argument
   * @param v6 the six argument
   * @param v7 the seventh argument
   * @param v8 the eighth argument
   * @param v9 the ninth argument
   * @return the result
   * @throws Exception if something goes wrong with the function body
   */
  R apply(T1 v1, T2 v2, T3 v3, T4 v4,
          T5 v5, T6 v6, T7 v7, T8 v8,
          T9 v9) throws Exception;
}
