/*
 * Splits a long message into chunks of up to 2000 characters, at most 200 chunks, each with a tag
 * carrying its index and thread name, but only while enabled is true.
 */
package com.tallano.location.util;

public final class Logger {
    private static boolean enabled;

    private static int maxChunkLength = 2000;
    private static int maxChunkCount = 200;

    private static String formatTag(String tag, int index) {
        return "[" + tag + "-" + index + " on Thread:" + Thread.currentThread().getName() + "]";
    }

    public static void printLong(String tag, String msg) {
        if(enabled){
            int len = msg.length();
            int start = 0;
            int end = maxChunkLength;
            // Example: a 4500-character message gives chunks for 0 to 2000, 2000 to 4000, and then
            // 4000 to 4500 at index 2. Text past 200 chunks, or 400,000 characters, is never
            // reached.
            for (int i = 0; i < maxChunkCount; i++) {
                if (len <= end) {
                    String thisTag = formatTag(tag, i);
                    String thisMsg = msg.substring(start, len);
                    break;
                }
                String thisTag = formatTag(tag, i);
                String thisMsg = msg.substring(start, end);
                start = end;
                end += maxChunkLength;
            }
        }

    }
}
