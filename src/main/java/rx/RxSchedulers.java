package rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import reactive.ValueConsumer;
import reactive.ValueMapper;

/**
 * Thread switching for Rx chains: the work runs on the io scheduler and the results arrive on the
 * Android main thread. The transformer names are the ones the callers use; they all do this.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioToMain();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return ioToMain();
    }

    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        return ioToMain();
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return ioToMain();
    }

    /** As ioToMain: the requesters' observers take the results on the main thread. */
    public static <T> ObservableTransformer<T, T> io() {
        return ioToMain();
    }

    /** Calls onTick once on the main thread after the delay. */
    public static Disposable timer(long delay, TimeUnit unit, Consumer<Long> onTick) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onTick);
    }

    /** Calls onTick on the main thread after initialDelay and then every period, until disposed. */
    public static Disposable interval(long initialDelay, long period, TimeUnit unit,
                                      Consumer<Long> onTick) {
        return Observable.interval(initialDelay, period, unit)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onTick);
    }

    /** Maps input on the io scheduler and hands the result or the error over on the main thread. */
    public static <T, R> Disposable runAsync(T input, ValueMapper<T, R> mapper,
                                             ValueConsumer<R> onResult,
                                             ValueConsumer<Throwable> onError) {
        return Observable.just(input).map(mapper).compose(ioToMain()).subscribe(onResult, onError);
    }
}
