package reactive;

import io.reactivex.rxjava3.functions.Consumer;

/** Takes a value (or error) at the end of an Rx chain (see RxSchedulers.runAsync). */
public interface ValueConsumer<T> extends Consumer<T> {
}
