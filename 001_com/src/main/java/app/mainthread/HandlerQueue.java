/*
 * Posts runnables to a Looper's Handler while keeping each pending one strongly reachable in a
 * lock-guarded doubly linked list headed by a sentinel node. post wraps a runnable in a Node,
 * links it right after the sentinel and hands the node's Task to the Handler. The Task holds only
 * weak references, so the list is what keeps the runnable alive until it runs. When the Task runs,
 * it unlinks its node first and then runs the runnable.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * handler执行队列
 */
public class HandlerQueue {
    /**
     * One lock shared by every node of this queue, so inserts and removals from any thread are
     * serialized over the whole list.
     */
    private Lock lock = new ReentrantLock();
    private final CallbackHandler handler;
    /**
     * Fixed head of the list that carries no runnable; new nodes are linked directly after it, so
     * the list runs newest first.
     */
    @VisibleForTesting
    final Node sentinel;

    public HandlerQueue(@NonNull Looper looper) {
        this.sentinel = new Node(this.lock, (Runnable)null);
        this.handler = new CallbackHandler(looper);
    }

    private Task wrap(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        } else {
            Node node = new Node(this.lock, runnable);
            this.sentinel.insertAfter(node);
            return node.task;
        }
    }

    public final boolean post(@NonNull Runnable runnable) {
        return this.handler.post(this.wrap(runnable));
    }

    static class Task implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Node> nodeRef;

        Task(WeakReference<Runnable> runnableRef, WeakReference<Node> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        /**
         * The task unlinks its node before running, so the list holds only pending tasks. The node
         * holds the runnable until then.
         */
        public void run() {
            // Both references are read before unlinking, so the local variable keeps the runnable
            // alive once the node no longer holds it.
            Runnable runnable = (Runnable)this.runnableRef.get();
            Node node = (Node)this.nodeRef.get();
            if (node != null) {
                node.remove();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static class Node {
        @NonNull
        final Task task;
        @NonNull
        final Runnable runnable;
        @Nullable
        Node next;
        @Nullable
        Node prev;
        @NonNull
        Lock lock;

        public Node(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.lock = lock;
            this.runnable = runnable;
            this.task = new Task(new WeakReference(runnable), new WeakReference(this));
        }

        /**
         * Rejoins the neighbors so the list stays intact; on an already unlinked node prev and
         * next are null, so nothing changes.
         */
        public Task remove() {
            this.lock.lock();

            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }

                if (this.next != null) {
                    this.next.prev = this.prev;
                }

                this.prev = null;
                this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.task;
        }

        /**
         * Splices newNode between this node and its successor, with all four link updates under
         * the shared lock so a concurrent remove never sees a half-linked node.
         */
        public void insertAfter(@NonNull Node newNode) {
            this.lock.lock();

            try {
                if (this.next != null) {
                    this.next.prev = newNode;
                }

                newNode.next = this.next;
                this.next = newNode;
                newNode.prev = this;
            } finally {
                this.lock.unlock();
            }

        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(@NonNull Message msg) {
            if (this.callbackRef != null) {
                Callback callback = (Callback)this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }

        }
    }
}
