/*
 * Removes views from their parents in the background at a throttled pace. The singleton is created
 * when the class loads, and its constructor starts one scheduler thread that every 320 ms takes at
 * most one queued weak reference and posts a RemoveTask to the parent, so the removal runs on the
 * thread handling the parent's messages. At that rate about three views leave per second;
 * references to collected or detached views are dropped.
 */
package com.allezo.component.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description 定时从队列中取出视图，并在其父视图线程中移除
 */
public class RemoveViewManager {

  final static BlockingQueue<WeakReference<View>> removeQueue = new LinkedBlockingQueue<>();
  private static final RemoveViewManager mRemoveViewManager = new RemoveViewManager();

  private RemoveViewManager() {
    ScheduledExecutorService dataSaveExec = Executors.newSingleThreadScheduledExecutor();
    dataSaveExec.scheduleAtFixedRate(new PostTask(), 0, 320, TimeUnit.MILLISECONDS);
  }

  public static RemoveViewManager getInstance() {
    return mRemoveViewManager;
  }

  public void removeView(WeakReference viewWeakReference) {
    removeQueue.offer(viewWeakReference);
  }

  static class PostTask implements Runnable {

    public void run() {
      try {
        WeakReference<View> vWr = removeQueue.poll(10, TimeUnit.MILLISECONDS);
        if (vWr == null) return;
        final View v = vWr.get();
        if (v == null) return;
        ViewParent p = v.getParent();
        if (p == null) return;
        if (p instanceof ViewGroup)
          ((ViewGroup) p).post(new RemoveTask(vWr));
      } catch (InterruptedException e) {
      }
    }
  }

  static class RemoveTask implements Runnable {
    final WeakReference<View> viewRef;

    public RemoveTask(WeakReference<View> viewRef) {
      this.viewRef = viewRef;
    }

    public void run() {
      if (viewRef == null) return;
      View currentView = this.viewRef.get();
      if (currentView == null) return;
      // The parent is read again because the view may have been moved or removed between posting
      // and running.
      ViewParent parent = currentView.getParent();
      if (parent != null && parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(currentView);
      }
    }
  }

}
