/*
 * Retry policy for retryWhen: each upstream error waits delayMillis and resubscribes until
 * maxRetries is exceeded, then the error goes downstream.
 */
package app.network.retry;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts across all errors this instance sees and is never reset, so each retrying stream
     * needs a fresh instance.
     */
    private int retryCount;

    /**
     * @param maxRetries  最大重试次数
     * @param delayMillis 重试间隔
     */
    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> errors) throws Throwable {
        return errors.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
            // With maxRetries 3, errors one to three are retried and the fourth passes through;
            // with 0, the first error passes through.
            if (++retryCount <= maxRetries) {
                log("get error, it will try after " + delayMillis + " millisecond, retry count " + retryCount);
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            // Max retries hit. Just pass the error along.
            return Observable.error(throwable);
        });
    }

    private void log(String msg) {
        // messages are not logged
    }
}
