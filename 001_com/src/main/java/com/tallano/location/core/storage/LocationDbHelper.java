package com.tallano.location.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.SensorSnapshot;
import com.tallano.location.util.AppSignature;
import com.tallano.location.util.ErrorHandler;
import com.tallano.location.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SQLite store for queued location reports in the "locations" table, keyed by insertion time in
 * milliseconds. The database is opened eagerly in the constructor and kept in a field.
 */
public class LocationDbHelper extends SQLiteOpenHelper {

	private Context context = null;
	private SQLiteDatabase database;
	public static int resetCount = 0;

	public LocationDbHelper(Context context) {
		super(context, "location.db", null, 4);
		this.context = context;

		openDatabase();
	}

	private void createTable(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				// The timestamp is the primary key. Two inserts in the same millisecond collide,
				// and the second insert fails.
				db.execSQL("create table if not exists locations (timestamp INTEGER PRIMARY KEY,location BLOB,sensor BLOB,type TEXT,timeoutcount INTEGER)");
				// Caps the database file at 10 MB. Inserts beyond this size fail rather than grow
				// the file.
				db.setMaximumSize(10 * 1024 * 1024); // 设置DB文件最大size为10M
			}
		} catch (Throwable e) {
			ErrorHandler.handleSilently(e);
		}
	}

	private void dropTable(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL("DROP TABLE locations");
			}
		} catch (Throwable e) {
			ErrorHandler.handleSilently(e);
		}
	}

	@Override
	public void close() {
		super.close();

		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	private void openDatabase() {
		try {
			if (database == null || !database.isOpen()) {
				// Goes through the overridden getWritableDatabase, which also sets the temp store
				// directory.
				database = this.getWritableDatabase();
				database.setMaximumSize(10 * 1024 * 1024); // 设置DB文件最大size为10M
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		String path;
		try {
			String packageName = AppSignature.getPackageName(context);
			// The package name is appended directly to the files path with no separator in
			// between.
			path = context.getFilesDir().getPath() + packageName
					+ "/databases/main";
			File f = new File(path);
			f.mkdir();
			if (f.exists()) {
				SQLiteDatabase db = super.getWritableDatabase();
				String sql = "PRAGMA temp_store_directory='" + path + "'";
				db.execSQL(sql);
			}
		} catch (Throwable e) {
			ErrorHandler.handleSilently(e);
		}
		return super.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.printLong("TAG_SQL", "sqlite onDowngrade oldVersion:"
				+ oldVersion + " newVersion:" + newVersion);
		// Any version change drops all queued rows instead of migrating them.
		resetDb(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.printLong("TAG_SQL", "sqlite onUpgrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
		resetDb(db);
	}

	public void resetDb() {
		resetDb(database);
	}

	private void resetDb(SQLiteDatabase db) {
		resetCount++;
		Logger.printLong("TAG_SQL", "resetDb");
		// Acts on the given db. onUpgrade and onDowngrade pass their own db, since the field may
		// still be null during the first open.
		dropTable(db);
		createTable(db);
	}

	public boolean insertLocation(AssetReport assetReport) {
		boolean result = false;

		if (assetReport != null) {
			try {
				if (database == null || !database.isOpen()) {
					openDatabase();
				}

				if (database != null && database.isOpen()) {
					ContentValues values = new ContentValues();
					values.put("timestamp", System.currentTimeMillis());
					values.put("location", assetReport.toJsonString());
					values.put("type", "json");
					values.put("timeoutcount", 0);
					// insert returns -1 on failure, for example on a duplicate timestamp or when
					// the size cap is reached.
					long newId = database.insert("locations", "timestamp",
							values);

					if (newId != -1) {
						result = true;
					}
				}
			} catch (Throwable e) {
			}
		}
		return result;
	}
	
	public void incrementTimeoutCounts(List<SensorSnapshot> snapshots) {
		if ((snapshots != null) && (snapshots.size() > 0)) {
			try {
				database.beginTransaction();
				Iterator<SensorSnapshot> iterator = snapshots.iterator();
				while (iterator.hasNext()) {
					SensorSnapshot snapshot = iterator.next();
					// The stored counter is read from sourceType. Once it would reach 4, the row
					// is deleted instead of incremented.
					if (snapshot.sourceType + 1 >= 4) {
						database.delete("locations", "timestamp =? ", new String[] { String.valueOf(snapshot.timestamp) });
					} else {
						ContentValues values = new ContentValues();
						values.put("timeoutcount", 1 + snapshot.sourceType);
						database.update("locations", values, "timestamp =? ", new String[] { String.valueOf(snapshot.timestamp) });
					}
				}
				// If any statement throws, the transaction is not marked successful, and
				// endTransaction rolls back the whole batch.
				database.setTransactionSuccessful();
			} catch (Throwable e) {
			}
			try {
				// Runs even after a failure so the transaction is always closed.
				database.endTransaction();
			} catch (Throwable e) {
			}
		}
	}

	public long getLocationCount() {
		long result = 0;
		Cursor locationCursor = null;
		try {
			if (database != null && database.isOpen()) {
				// Counts rows by loading a cursor over the whole table. The result is 0 when the
				// database is closed or the query fails.
				locationCursor = database.query("locations", new String[] { "timestamp", "location" }, null, null, null, null, null,
						null);
			}
		} catch (Throwable e) {
		}
		if (locationCursor != null) {
			try {
				result = locationCursor.getCount();
			} catch (Throwable e) {
			}
			try {
				locationCursor.close();
			} catch (Throwable e) {
			}
		}
		return result;
	}

	public List<SensorSnapshot> loadLocations(int limit) {
		List<SensorSnapshot> locations = new ArrayList<SensorSnapshot>();
		Cursor locationCursor = null;
		try {
			if (database != null && database.isOpen()) {
				// Returns the oldest rows first, ordered by timestamp and capped at limit.
				locationCursor = database.query("locations", new String[] {
						"timestamp", "location", "sensor", "timeoutcount" },
						null, null, null, null, "timestamp", String
								.valueOf(limit));
			}
		} catch (Throwable e) {
		}
		if (locationCursor != null) {
			try {
				if (locationCursor.getCount() > 0) {
					while (locationCursor.moveToNext()) {
						Long timestamp = locationCursor.getLong(locationCursor
								.getColumnIndex("timestamp"));
						String location = locationCursor
								.getString(locationCursor
										.getColumnIndex("location"));
						String sensor = locationCursor
								.getString(locationCursor
										.getColumnIndex("sensor"));
						int timeoutCount = locationCursor
								.getInt(locationCursor
										.getColumnIndex("timeoutcount"));
						locations.add(new SensorSnapshot(timestamp,
								location, sensor, timeoutCount));
					}
				}
			} catch (Throwable e) {
				ErrorHandler.handleSilently(e);
			}
			try {
				locationCursor.close();
			} catch (Throwable e) {
			}
		}
		return locations;
	}

	public int deleteLocations(List<SensorSnapshot> locations) {
		int result = 0;
		// Throws NullPointerException on a null list, unlike incrementTimeoutCounts, which checks
		// for null.
		if (locations.size() > 0) {
			try {
				database.beginTransaction();
				Iterator<SensorSnapshot> iterator = locations.iterator();
				while (iterator.hasNext()) {
					SensorSnapshot sensorSnapshot = iterator.next();
					// The total counts only rows actually deleted. Snapshots whose rows are
					// already gone add 0.
					result += database.delete("locations", "timestamp =? ",
							new String[] { String
									.valueOf(sensorSnapshot.timestamp) });
				}
				database.setTransactionSuccessful();
			} catch (Throwable e) {
			}
			try {
				database.endTransaction();
			} catch (Throwable e) {
			}
		}
		return result;
	}

}
