/*
 * Runs the subclass on its own thread pool. start submits this object, and stop calls shutdownNow;
 * after that, start only logs and returns.
 */
package com.allezo.component_dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

public abstract class LoopExecutor implements Runnable {

    /**
     * The work queue is unbounded, so the pool stays at three core threads and the maximum of five
     * is never reached.
     */
    ExecutorService executor = new ThreadPoolExecutor(3,5,0L, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());

    public void stop() {
        if(executor.isShutdown()){
            return;
        }
        executor.shutdownNow();
    }

    public void start() {
        if(executor.isShutdown()){
            Logger.error("广告播放，循环器已启动！");
            return;
        }
        executor.execute(this);
    }
}
