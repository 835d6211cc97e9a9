/*
 * Turns a typed callback into a blocking result. Any of the three completion methods stores a
 * value and releases a one-shot latch, and get waits on that latch before reading the value.
 */
package com.allezo.boardcard_common;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
/*package*/
final class CallBackExtendAdapter<T> extends CallBackExtend<T> {

    /**
     * With a count of 1, the first completion releases get; a later completion still overwrites
     * data.
     */
    CountDownLatch countDownLatch = new CountDownLatch(1);

    private T data;

    @Override
    public void onSuccess(T t) {
        data = t;
        countDownLatch.countDown();
    }

    @Override
    public void onFailed(String error) {
        data = null;
        countDownLatch.countDown();
    }

    @Override
    public void onSuccess() {
        data = null;
        countDownLatch.countDown();
    }

    public T get() {
        try {
            // Waits at most one second. On timeout or interrupt it returns whatever data holds,
            // which is null if no completion has arrived yet.
            countDownLatch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return data;
    }
}
