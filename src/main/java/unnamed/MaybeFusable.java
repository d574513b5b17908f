package unnamed;

public interface MaybeFusable<T> {
    io.reactivex.rxjava3.core.Maybe<T> fuseToMaybe();
}
