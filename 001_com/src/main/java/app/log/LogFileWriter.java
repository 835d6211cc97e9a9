/*
 * Appends timestamped log lines to one file per day in a directory, and does all file work on a
 * dedicated background thread. append formats a line on the caller's thread and posts it to a
 * Handler. The WriteHandler then writes it on the background thread: when it opens a new day's
 * file it first deletes files over the age and total-size limits, it replaces the current file
 * when that file grows too large, and it appends the line.
 */
package app.log;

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

public class LogFileWriter {
    /**
     * SimpleDateFormat is not thread-safe and append runs on caller threads, so append formats
     * under a lock on this shared instance.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * File names are dates in this pattern, and isSameDay parses them back, so a file with any
     * other name never matches a day.
     */
    final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd");
    private final File logDir;
    private final WriteHandler callback;
    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Age limit in days, then the size limits for one file (20 MiB) and for the whole directory
     * (100 MiB).
     */
    private int cacheDays = 7;
    private long maxItemSize = 20 * 1024 * 1024;
    private long maxTotalSize = 100 * 1024 * 1024;

    /**
     * Starts a background thread named after the directory, and the Handler on its looper receives
     * each write message in send order.
     */
    public LogFileWriter(File logDir) {
        this.logDir = logDir;
        callback = new WriteHandler();
        thread = new HandlerThread(logDir.getName());
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    /**
     * Only the timestamp and line text are built on the caller's thread. The line is queued and
     * written later, so a returned call does not mean the line is on disk.
     */
    void append(int level, String tag, String msg) {
        String time;
        synchronized (timestampFormat) {
            time = timestampFormat.format(new Date());
        }
        String sb = time +
                "  " +
                Logger.levelName(level) +
                "  " +
                tag +
                "  " +
                msg;
        Message message = handler.obtainMessage(-1, sb);
        handler.sendMessage(message);
    }

    /**
     * Compares the date encoded in the file name with the calendar by year and day of year; a name
     * that does not parse gives false.
     */
    boolean isSameDay(File file, Calendar calendar) {
        String name = file.getName();
        try {
            Date time = fileNameFormat.parse(name);
            Calendar instance = Calendar.getInstance();
            instance.setTime(time);
            return instance.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    instance.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    class WriteHandler implements Handler.Callback {
        private RandomAccessFile writer;
        private File currentFile = null;

        /**
         * Deletes files last modified in another calendar year, or more than cacheDays days before
         * today. With today as day 100 and cacheDays 7, a file from day 92 (8 days back) is
         * deleted and one from day 93 is kept.
         */
        private void pruneOldFiles(Calendar calendar) {
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, (a, b) -> new Long(b.lastModified()).compareTo(a.lastModified()));
                int year = calendar.get(Calendar.YEAR);
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                Calendar tempCalendar = (Calendar) calendar.clone();
                for (File file : files) {
                    tempCalendar.setTimeInMillis(file.lastModified());
                    if (tempCalendar.get(Calendar.YEAR) != year) {
                        Logger.debug("tempCalendar.get(Calendar.YEAR) != year delete " + file.getAbsolutePath());
                        file.delete();
                    } else if (dayOfYear - tempCalendar.get(Calendar.DAY_OF_YEAR) > cacheDays) {
                        Logger.debug("> cacheDays : " + cacheDays + " delete " + file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        }

        /**
         * Walks the files newest first with a running total, and deletes a file when adding it
         * would reach the limit; a later, smaller file can still fit. With files of 60, 50 and 30
         * MiB, the 50 MiB file is deleted and the other two total 90 MiB.
         */
        private void pruneBySize() {
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, (a, b) -> new Long(b.lastModified()).compareTo(a.lastModified()));
                long totals = 0;
                for (File file : files) {
                    if (totals + file.length() >= maxTotalSize) {
                        Logger.debug(">= maxSize : " + maxTotalSize + " delete " + file.getAbsolutePath());
                        file.delete();
                    } else {
                        totals += file.length();
                    }
                }
            }
        }

        /**
         * Prunes before choosing today's file, then names that file by date and creates it if
         * missing. A failed create is only logged, and currentFile stays set.
         */
        public void openLogFile(Calendar calendar) {
            //总日志文件大小限制
            pruneOldFiles(calendar);
            pruneBySize();
            currentFile = new File(logDir, fileNameFormat.format(calendar.getTime()));
            if (!currentFile.exists()) {
                try {
                    if (currentFile.createNewFile()) {
                        Logger.debug("createNewFile : " + currentFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("logFile.createNewFile()", e);
                }
            }
        }


        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                // Runs before the day check so that an oversized file is deleted and the reopen
                // creates a fresh file under the same date name.
                rotateIfTooLarge();
                Calendar calendar = Calendar.getInstance();
                if (currentFile == null || !isSameDay(currentFile, calendar)) {
                    openLogFile(calendar);
                }
                if (currentFile != null) {
                    try {
                        // The file is opened, written at its end and closed for each message, so
                        // no handle stays open between lines.
                        writer = new RandomAccessFile(currentFile, "rw");
                        writer.seek(writer.length());
                        writer.write(msg.obj.toString().getBytes("utf-8"));
                        writer.write("\r\n".getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeWriter();
                    }
                }
            }
            // Returning true marks each message as handled, including those with no payload.
            return true;
        }

        public void closeWriter() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                writer = null;
            }
        }

        private void rotateIfTooLarge() {
            if (currentFile != null && currentFile.length() >= maxItemSize) {
                Logger.debug("logFile.length() >= itemMaxSize : " + maxItemSize + " delete " + currentFile.getAbsolutePath());
                currentFile.delete();
                currentFile = null;
            }
        }

    }
}
