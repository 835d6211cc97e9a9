/*
 * Appends formatted log lines to one file per day inside a directory, doing all file work on a
 * dedicated HandlerThread. write stamps and formats a line on the caller's thread and posts it;
 * InternalCallback then picks or creates today's file, appends the line and closes the file again.
 * Files are pruned by age and by total directory size whenever a new file is opened, and the
 * current file is deleted once it reaches the per-file limit.
 */
package com.allezo.component_log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class LogWriter {

    /**
     * Instance field used on the handler thread both to name daily files and to parse those names
     * back in isTodayFile.
     */
    final SimpleDateFormat LOG_FILE_TIME_FORMAT = new SimpleDateFormat("yyyy_MM_dd");
    private final File logDir;

    private final Handler handler;
    private int cacheDays = 7;
    /**
     * Per-file limit in bytes, 20 MiB by default, checked against the current file before each
     * write.
     */
    private long itemMaxSize = 20971520L;
    /**
     * Limit in bytes for the whole directory, 100 MiB by default, applied only when a new file is
     * opened.
     */
    private long maxSize = 104857600L;

    private final HandlerThread handlerThread;

    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    private static final String SPACE = "  ";

    private final InternalCallback internalCallback ;

    public void setItemMaxSize(long itemMaxSize) {
        this.itemMaxSize = itemMaxSize;
        Log.d("setItemMaxSize : " +itemMaxSize);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        Log.d("setMaxSize : " +maxSize);
    }

    public void setCacheDays(int cacheDays) {
        this.cacheDays = cacheDays;
        Log.d("setCacheDays : " +cacheDays);
    }

    public LogWriter(File logDir) {
        this.logDir = logDir;
        internalCallback = new InternalCallback();
        handlerThread = new HandlerThread(logDir.getName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), internalCallback);
    }

    /**
     * @Description: 在handler 线程处理 文件写入任务
     */
    class InternalCallback implements Handler.Callback {
        /**
         * Null until the first message, and again after checkItemMaxSize deletes the file, which
         * forces newFile on the next write.
         */
        private File logFile = null;

        private RandomAccessFile randomAccessFile;

        public boolean handleMessage(Message msg) {
            if (msg.obj == null) {
                return true;
            }
            checkItemMaxSize();
            Calendar instance = Calendar.getInstance();
            // A name that does not parse as a date, or that names another day, also leads to a new
            // file, so the first write after midnight goes to a fresh file.
            if (logFile == null || !isTodayFile(logFile, instance)) {
                newFile(instance);
            }
            if (logFile != null) {
                try {
                    // The file is opened, positioned at its end and closed for every line, so an
                    // existing file of the same day is appended to, not overwritten.
                    randomAccessFile = new RandomAccessFile(logFile, "rw");
                    randomAccessFile.seek(randomAccessFile.length());
                    randomAccessFile.write(msg.obj.toString().getBytes("utf-8"));
                    randomAccessFile.write("\r\n".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    accessFileClose();
                }
            }
            return true;
        }

        public void newFile(Calendar instance) {
            checkCacheDays(instance);
            checkMaxSize();
            logFile = new File(logDir, LOG_FILE_TIME_FORMAT.format(instance.getTime()));
            try {
                if (!logFile.exists()) {
                    if (logFile.createNewFile()) {
                        Log.d("createNewFile : " + logFile.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("logFile.createNewFile()", e);
            }
        }

        public void accessFileClose() {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
                randomAccessFile = null;
            }
        }

        private void checkCacheDays(Calendar instance) {
            File[] listFiles = logDir.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return;
            }
            Arrays.sort(listFiles, (o1, o2) -> new Long(o2.lastModified()).compareTo(o1.lastModified()));
            int year = instance.get(Calendar.YEAR);
            int day = instance.get(Calendar.DAY_OF_YEAR);
            Calendar tempCalendar = (Calendar) instance.clone();
            for (File listFile : listFiles) {
                tempCalendar.setTimeInMillis(listFile.lastModified());
                // Files modified in any other year are removed outright; otherwise the day-of-year
                // gap decides. With cacheDays 7 and today as day 100, a file from day 92 (gap 8)
                // is deleted and one from day 93 (gap 7) is kept.
                if (tempCalendar.get(Calendar.YEAR) != year) {
                    Log.d("tempCalendar.get(Calendar.YEAR) != year delete " + listFile.getAbsolutePath());
                    listFile.delete();
                } else if (day - tempCalendar.get(Calendar.DAY_OF_YEAR) > cacheDays) {
                    Log.d("> cacheDays : " + cacheDays + " delete " + listFile.getAbsolutePath());
                    listFile.delete();
                }
            }
        }

        private void checkItemMaxSize() {
            if (logFile != null && logFile.length() >= itemMaxSize) {
                Log.d("logFile.length() >= itemMaxSize : " + itemMaxSize + " delete " + logFile.getAbsolutePath());
                logFile.delete();
                logFile = null;
            }
        }

        private void checkMaxSize() {
            long fileSize = 0;
            File[] listFiles = logDir.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return;
            }
            // Walks files newest first with a running total of kept sizes; a file that would bring
            // the total to maxSize or above is deleted, yet smaller older files can still fit.
            // With maxSize 100 and sizes 60, 50, 30 from newest on, 60 is kept, 50 is deleted
            // (110) and 30 is kept (90).
            Arrays.sort(listFiles, (o1, o2) -> new Long(o2.lastModified()).compareTo(o1.lastModified()));
            for (File listFile : listFiles) {
                if (listFile.length() + fileSize >= maxSize) {
                    Log.d(">= maxSize : " + maxSize + " delete " + listFile.getAbsolutePath());
                    listFile.delete();
                } else {
                    fileSize += listFile.length();
                }
            }
        }
    }

    void write(int priority, String tag, String message) {
        // Formatted on the caller's thread under a lock, since LOG_TIME_FORMAT is a shared,
        // non-thread-safe SimpleDateFormat. Each write call adds one line to the file, stamped
        // with the caller's time.
        String time;
        synchronized (LOG_TIME_FORMAT) {
            time = LOG_TIME_FORMAT.format(new Date());
        }
        String out = time + SPACE + Log.priorityKey(priority) + SPACE + tag + SPACE + message;
        // The line travels as the message object; handleMessage ignores the what value of -1 and
        // only checks that obj is not null.
        Message obtain = handler.obtainMessage(-1, out);
        handler.sendMessage(obtain);
    }


    boolean isTodayFile(File file, Calendar instance) {
        boolean today = false;
        String name = file.getName();
        try {
            Date parse = LOG_FILE_TIME_FORMAT.parse(name);
            Calendar tempInstance = Calendar.getInstance();
            tempInstance.setTime(parse);
            today = tempInstance.get(Calendar.YEAR) == instance.get(Calendar.YEAR) && tempInstance.get(Calendar.DAY_OF_YEAR) == instance.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today;
    }

    public void stop() {
        // Quitting the looper discards queued lines without writing them, and the file handle is
        // closed in case one is still open.
        handlerThread.quit();
        handler.removeCallbacksAndMessages(null);
        internalCallback.accessFileClose();
    }
}
