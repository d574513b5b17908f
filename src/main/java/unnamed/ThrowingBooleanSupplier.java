package unnamed;

/**
 * A functional interface that has a getAsBoolean method but allows throwing.
 */
public interface ThrowingBooleanSupplier {
  /**
   * @return the result value
   * @throws Throwable if something goes wrong inside the function
   */
  boolean getAsBoolean() throws Throwable;
}
