package com.tallano.location.engine;

import android.content.Context;
import android.text.TextUtils;

import com.tallano.location.core.network.AndroidWifiScanner;
import com.tallano.location.core.storage.LocationDbHelper;
import com.tallano.location.util.AppListWriter;
import com.tallano.location.util.Logger;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.ReportSettings;
import com.tallano.location.toolkit.model.SensorSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LocalStore {
    private LocationDbHelper database;
    private Context context;
    private LocationConfig settings;
    private ResultListener listener;

    LocalStore(Context ctx, LocationConfig settings, ReportSettings config) {
        this.context = ctx;
        this.database = new LocationDbHelper(context);

        this.settings = settings;
    }

    /**
     * Upload is allowed only when enabled and, if the Wi-Fi-only option is set, only while Wi-Fi
     * is available; any error means no upload.
     */
    private boolean canUpload() {
        try {
            if (!settings.uploadEnabled) {
                return false;
            }
            return !settings.wifiOnlyUpload
                    || AndroidWifiScanner.isWifiAvailable(this.context);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void dispatchRecords() {
        try {
            if (database == null) {
                return;
            }
            List<SensorSnapshot> entries = database.loadLocations(settings.uploadBatchSize);
            if (entries == null) {
                return;
            }
            if (entries.size() == 0) {
                return;
            }

            // entries with sourceType 4 or above are deleted instead of reported
            List<SensorSnapshot> countToDelete = new ArrayList<>();
            Iterator<SensorSnapshot> iterator = entries.iterator();
            while (iterator.hasNext()) {
                SensorSnapshot location = iterator.next();
                // Removed from the batch before serialization so the listener never receives them.
                if (location.sourceType >= 4) {
                    countToDelete.add(location);
                    iterator.remove();
                }
            }

            Logger.printLong("TAG_SQL", "countToDelete:" + countToDelete.size()+" "+entries.size());
            if (countToDelete.size() > 0) {
                deleteRecords(countToDelete);
            }

            String arrayString = AppListWriter.serialize(entries);
            // The listener is told only when a listener is set and the serialized array is not
            // empty.
            if (!TextUtils.isEmpty(arrayString) && listener != null) {
                listener.onResult(arrayString,entries);
            }
        } catch (Throwable ignored) {
        }
    }

    void setListener(ResultListener listener) {
        this.listener = listener;
    }

    private boolean isBufferFull() {
        // database is used here before the null check on the next line.
        Logger.printLong("TAG_SQL", "sql row count:" + database.getLocationCount() + " = " + settings.uploadThreshold);
        // For example, a threshold of 50 flushes once 50 or more rows are stored.
        return database != null && database.getLocationCount() >= settings.uploadThreshold;
    }

    void flushIfAllowed() {
        try {
            if (canUpload()) {
                dispatchRecords();
            }
        } catch (Throwable ignored) {
        }
    }

    void flushIfFull() {
        try {
            Logger.printLong("TAG_SQL", "process");
            if (canUpload() && isBufferFull()) {
                dispatchRecords();
            }
        } catch (Throwable ignored) {
        }

    }

    void resetDatabase() {
        try {
            if (database != null) {
                database.resetDb();
            }
        } catch (Throwable ignored) {
        }

    }

    void flush() {
        // Does not check canUpload, unlike the two flushIfX methods.
        dispatchRecords();
    }

    void close() {
        try {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    void updateRetryCounts(List<SensorSnapshot> entries) {
        try {
            Logger.printLong("TAG_SQL", "updateTimeOutCount:");
            if (database != null) {
                database.incrementTimeoutCounts(entries);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true even when the retry insert after a reset fails, and also when an exception is
     * thrown.
     */
    boolean writeResult(AssetReport r) {
        try {
            if (database == null) return false;
            if (!database.insertLocation(r)) {
                Logger.printLong("TAG_SQL", " write db fail ");

                // resetCount is static, so across all instances the database is reset at most once
                // after a failed insert.
                if (LocationDbHelper.resetCount >= 1) {
                    return false;
                }

                Logger.printLong("TAG_SQL", " rebootCount < 1 resetDb rebootCount++");
                database.resetDb();
                database.insertLocation(r);

                LocationDbHelper.resetCount++;
                return true;
            } else {
                Logger.printLong("TAG_SQL", (r != null ? r.id : null)
                        + " writeToDB success");
                return true;
            }
        } catch (Throwable ignored) {

        }

        return true;
    }

    void deleteRecords(List<SensorSnapshot> samples) {
        try {
            if (database == null) {
                return;
            }
            if (samples.size() > 0) {
                int rowCount = database.deleteLocations(samples);
                // If nothing was deleted, the database is reset rather than leaving the rows to be
                // sent again.
                if (rowCount == 0) {
                    Logger.printLong("TAG_SQL", "delete fail rebootCount:" + LocationDbHelper.resetCount);
                    resetDatabase();
                } else {
                    Logger.printLong("TAG_SQL", "delete success");

                }
            }
        } catch (Throwable ignored) {
        }
    }
}
