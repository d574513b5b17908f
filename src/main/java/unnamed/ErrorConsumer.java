package unnamed;

import io.reactivex.functions.Consumer;

/**
 * A subscriber's callback for items or errors, written as an anonymous class by each caller.
 */
public abstract class ErrorConsumer<T> implements Consumer<T> {
    /**
     * Declared abstract again so that each anonymous subclass must supply accept.
     */
    @Override
    public abstract void accept(T t) throws Exception;
}
