package unnamed;

/**
 * Source that pushes TData values to the emitter given at subscribe time.
 */
public interface EmitterSource<TData> {
    void subscribe(DataEmitter<? super TData> emitter);
}
