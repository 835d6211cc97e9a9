/*
 * Returns current milliseconds from a settable static source, or from the system wall clock while
 * no source is set.
 */
package app.concurrent;

public class Clock {
    private static TimeSource source;

    public interface TimeSource {
        public long currentTime();
    }

    public static void setSource(TimeSource source) {
        Clock.source = source;
    }

    public static long now() {
        if (source == null)
            return System.currentTimeMillis();
        return source.currentTime();
    }
}
