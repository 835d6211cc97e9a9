package app.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry the given name, so a thread dump shows which part owns them.
 */
public class ExecutorFactory {
    private static final Map<String, ExecutorService> instances = new ConcurrentHashMap<>();

    /**
     * One thread: tasks run one after another in the order they were given.
     */
    public static ExecutorService create(String name) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }

    /**
     * Threads are made as tasks need them and end after a minute idle.
     */
    public static ExecutorService newExecutor(String name) {
        return Executors.newCachedThreadPool(new NamedThreadFactory(name));
    }

    /**
     * The same pool for every call with the same name.
     */
    public static ExecutorService getThreadPoolInstance(String name) {
        return instances.computeIfAbsent(name, ExecutorFactory::newExecutor);
    }

    public static ScheduledExecutorService newScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name));
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
