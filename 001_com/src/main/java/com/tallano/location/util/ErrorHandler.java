/*
 * Offers a shared uncaught-exception handler and logging entry points whose bodies are empty, so
 * every error passed to them is discarded.
 */
package com.tallano.location.util;

public final class ErrorHandler {

    public static final Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {

        }
    };

    public static void logError(Throwable error) {
        handleSilently(error);
    }

    public static void handleSilently(Throwable error) {
    }

}
