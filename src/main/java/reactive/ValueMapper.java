package reactive;

import io.reactivex.rxjava3.functions.Function;

/** Maps one value to another in an Rx chain (see RxSchedulers.runAsync). */
public interface ValueMapper<T, R> extends Function<T, R> {
}
