/*
 * Drives location collection on a timer. Each tick calls upload, which counts ticks; a cycle lasts
 * scanInterval ticks, which is config.interval divided by 250. A Wi-Fi scan is started near the
 * end of each cycle. The listener stores its results in wifiResults. When the cycle ends, or when
 * a pending scan finishes, the latest GPS fix, filtered Wi-Fi list and cell list are built into a
 * PositionReport. That report is wrapped by RequestFactory and handed to the LocationCallback.
 * start must run first because it creates the scanners and sets scanInterval. collect only raises
 * timeout messages.
 */
package com.tallano.location.engine;

import android.content.Context;

import com.tallano.location.cell.CellInfoProvider;
import com.tallano.location.cell.CellScanner;
import com.tallano.location.cell.CellSource;
import com.tallano.location.core.gps.GpsLocationTracker;
import com.tallano.location.core.gps.LocationUtils;
import com.tallano.location.core.sensor.SensorUtil;
import com.tallano.location.core.wifi.AndroidWifiScanner;
import com.tallano.location.core.wifi.ScoredItem;
import com.tallano.location.core.wifi.WifiScanListener;
import com.tallano.location.core.wifi.WifiScanner;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.CellRecord;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.PositionReport;
import com.tallano.location.util.ErrorHandler;
import com.tallano.location.util.Logger;
import com.tallano.location.util.LocationMessenger;
import com.tallano.location.util.NetworkUtils;
import com.tallano.location.util.RequestFactory;

import java.util.List;
import java.util.Vector;

/**
 * Collects Wifi, GPS and cell data on every timer tick and reports a location at the end of each cycle.
 */
public class TimedLocationService extends TimedTask implements Collector {

    private WifiScanner wifiScanner;// wifi interface

	private boolean useWifi = true;
	private boolean useGps = true;

	private CellSource cellInfo;

	/**
	 * True from start until the first report, or until the first cycle gives up waiting for Wi-Fi,
	 * so the first location can be sent before the cycle ends.
	 */
	private boolean initialScan;// whether the first cycle is still running

	private LocationCallback listener;

	private Context context;
    private GpsLocationTracker gpsLocator;

    /**
     * Set when a scan was started, or deliberately skipped, in the current cycle, so the near-end
     * check starts at most one scan per cycle; cleared when the cycle ends.
     */
    private boolean scanStarted = false;
    private int scanInterval;
    /**
     * Set when a cycle ends while a scan is still running; the report for that cycle is then sent
     * early in the next cycle.
     */
    private boolean wifiPending = false;
    private boolean hasWifi = false;
    private boolean hasGps = false;
    private boolean hasCells = false;
	/**
	 * Volatile because the scan listener writes it and the timer tick reads it.
	 */
	private volatile Vector<ScoredItem> wifiResults = null;

	private long lastStartMillis = 0;
	/**
	 * When true, collect never sends the timeout messages.
	 */
	private boolean passive;

	public TimedLocationService(Context context,
			boolean useWifi, boolean useGps, LocationCallback listener,
			boolean passive) {
		this.context = context;
		this.useWifi = useWifi;
		this.useGps = useGps;
		this.listener = listener;
		this.passive = passive;
	}

	private WifiScanListener wifiListener = new WifiScanListener() {
		@Override
		public void onScanResult(Vector<ScoredItem> results) {
			try {
				// Results are stored only while running; the listener then detaches itself, so
				// each startWifiScan call delivers at most one result list.
				if (running) {
					wifiResults = results;
					Logger.log("TIMER", "received the wifi result and set value");
				}
                if (wifiScanner != null)
                    wifiScanner.setListener(null);
			} catch (Exception e) {
			}
		}
	};

	private boolean isTimedOut() {
		return System.currentTimeMillis() - lastStartMillis > settings.timeout;
	}

	private boolean hasMinimumScans(int count) {
		// Example: with interval 5000 ms, scanInterval is 20, so this needs min(8, 10) = 8 ticks.
		return count >= Math.min(8, scanInterval / 2);
	}

	private boolean hasEnoughScans(int count) {
        // Example: with wifiMaxAge 2000 and scanInterval 20, this is min(8, 10) = 8 ticks.
        return count >= Math.min(settings.wifiMaxAge / 250, scanInterval / 2);
	}

	private boolean isNearEnd(int count) {
		// Example: with scanInterval 20, the last min(8, 10) = 8 ticks count as near the end, so
		// this holds from tick 12 on.
		return (scanInterval - count) <= Math.min(8, scanInterval / 2);
	}

	private boolean isConfigFresh() {
        // Intervals under 30 s count as short; only then are cached Wi-Fi results kept when they
        // are not fresh, and GPS left running between reports.
        return settings != null && settings.interval < 30000;
	}

	/**
	 * Runs after every dispatch and reads the source flags that buildLocation has just set.
	 */
	private void reportStatus() {
        if (!hasWifi && !hasCells && !hasGps) {
            LocationMessenger.getInstance().sendError(1002);
        }
        // For a one-shot request, messages 3 and 10 are sent, the same pair collect sends on
        // timeout.
        if (settings != null && settings.onceLocation) {
            LocationMessenger.getInstance().sendWhat(3);
            LocationMessenger.getInstance().sendWhat(10);
        }
        if (settings != null && !isConfigFresh() && gpsLocator != null) {
            gpsLocator.stop();
        }
	}

	private boolean isWifiReady() {
		return wifiScanner != null && wifiScanner.isEnabled();
	}

	private void startWifiScan() {
		try {
			if (wifiScanner != null) {
                wifiScanner.setListener(wifiListener);
                wifiScanner.startScan();
                Logger.log("TIMER", "start scan wifi @"
                                + System.currentTimeMillis()
                                + " and last @"
                                + wifiScanner.getLastScanTime());
			}
		} catch (Throwable t) {
		}
	}

	private boolean isWifiScanning() {
		return wifiScanner != null && wifiScanner.isScanning();
	}

	private boolean isWifiStale() {
		// Age is measured from the start of the current scan, so a scan running longer than
		// wifiMaxAge counts as stale.
		long lastScanMillis = (wifiScanner != null ? System.currentTimeMillis() - wifiScanner.getScanStartTime() : 0);
		return wifiScanner != null && lastScanMillis >= this.settings.wifiMaxAge;
	}

	private boolean canScanNow() {
		return wifiScanner != null && wifiScanner.isResultFresh(this.settings.wifiMaxAge);
	}

	private void stopWifiScan() {
		try {
			if (wifiScanner != null) {
				wifiScanner.stopScan();
				wifiScanner.setListener(null);
			}
		} catch (Throwable t) {
		}
	}

	@Override
	public void stop() {
        try {
            Logger.log("CC_SERVICE", "stopLocation: ");

            // Tick count, cycle flag and cached results are cleared so that a later start begins a
            // fresh first cycle; the Wi-Fi scanner itself keeps running until releaseScan.
            timerCount = 0;
            scanStarted = false;

            wifiResults = null;

            if (listener != null) {
                // The callback's stop closes its LocalStore in both shown services.
                listener.stop();
            }

            if (gpsLocator != null) {
                gpsLocator.stop();
            }

            super.stop();

            running = false;
        } catch (Throwable t) {
        }
	}

	private void dispatch(PositionReport gpsLoc) {
		try {
			AssetReport res = RequestFactory.createRequestWithInfo(config,
                    gpsLoc);
			Logger.log("DATASET", "Location: " + res.toJson());
			if (listener != null) {
				listener.report(res);
			}
		} catch (Throwable t) {
		}
	}

	private void processWifi(Vector<ScoredItem> wifiList) {
		// The Wi-Fi list is filtered first, so a list from a disabled or unusable scanner is
		// dropped before the report is built.
		dispatch(buildLocation(filterWifi(wifiList)));
		reportStatus();
	}

	private Vector<ScoredItem> filterWifi(
			Vector<ScoredItem> wifiList) {
		if (wifiList != null) {
			// A non-null list is discarded when Wi-Fi use is off or the scanner is not enabled;
			// with reportWifiStatus set, this raises error 1013.
			if (!useWifi || !isWifiReady()) {
				wifiList = null;
				if (settings != null && settings.reportWifiStatus) {
					LocationMessenger.getInstance().sendError(1013);
				}
			}
		} else if (settings != null && settings.reportWifiStatus) {
			// With no list, the reported code depends on the cause: 1014 when system Wi-Fi is off,
			// 1012 when the scanner is usable but returned nothing, and 1013 otherwise.
			if (!NetworkUtils.isWifiEnabled(context)) {
				LocationMessenger.getInstance().sendError(1014);
			} else if (useWifi && isWifiReady()) {
				LocationMessenger.getInstance().sendError(1012);
			} else {
				LocationMessenger.getInstance().sendError(1013);
			}
		}
		return wifiList;
	}

    /**
     * Ticks since the current cycle began; reset to 0 at each cycle end, and to 1 in the
     * no-network branch.
     */
    private int timerCount = 0;
    @Override
	public void upload() {
        if(!running){
            return;
        }
        timerCount++;
        if (!NetworkUtils.hasNetwork(context)) {
            // The first tick and every cycle end report the missing network, then reset the count
            // to 1. Example: with scanInterval 20, the report fires on tick 1 and then each time
            // the count climbs back to 20, that is, every 19 ticks.
            if (timerCount % scanInterval == 0 || timerCount == 1) {
                if (settings != null && settings.reportWifiStatus) {
                    if (!NetworkUtils.isWifiEnabled(context)) {
                        LocationMessenger.getInstance().sendError(1014);
                    } else if (useWifi && isWifiReady()) {
                        LocationMessenger.getInstance().sendError(1012);
                    } else {
                        LocationMessenger.getInstance().sendError(1013);
                    }
                }
                LocationMessenger.getInstance().sendError(1001);
                dispatch(null);
                timerCount = 1;
            }
            return;
        }
        Logger.log("TIMER", "timerCount is: " + timerCount);

        // gpsLocator is not null-checked here and is set only in start(). The check interval >=
        // 30000 matches isConfigFresh, which treats 30000 as long.
        if (useGps && settings != null && settings.interval >= 30000 && timerCount > scanInterval-20) {
            gpsLocator.start();
        }
        try {
            // In the first cycle, a report is sent as soon as a Wi-Fi result arrives; if none has
            // arrived after hasEnoughScans ticks, the early report is abandoned. When that point
            // is already near the cycle end, scanStarted blocks a second scan in this cycle.
            if (initialScan) {
                if (useWifi && isWifiReady()) {
                    if (wifiResults != null) {
                        initialScan = false;
                        processWifi(wifiResults);
                        if (settings != null && settings.onceLocation) {
                            // For a one-shot request, the tick ends here, since reportStatus has
                            // already sent the one-shot messages.
                            return;
                        }
                    } else if (hasEnoughScans(timerCount)) {
                        initialScan = false;
                        if (isNearEnd(timerCount))
                            scanStarted = true;
                    }
                } else {
                    initialScan = false;
                    if (!isConfigFresh())
                        wifiResults = null;
                    processWifi(wifiResults);
                    if (settings != null && settings.onceLocation) {
                        return;
                    }
                }
            }

            // Checked again because processWifi can lead to stop through the listener or the
            // message handlers.
            if (!running) {
                return;
            }

            if (useWifi && isWifiReady()) {
                if (!isWifiScanning()) {
                    // A scan is started once per cycle, in its closing ticks, so its results are
                    // as recent as possible when the cycle ends.
                    if (isNearEnd(timerCount) && !scanStarted) {
                        scanStarted = true;
                        startWifiScan();
                    }
                } else if (isWifiStale()) {
                    stopWifiScan();
                    if (isNearEnd(timerCount) && !scanStarted) {
                        scanStarted = true;
                        startWifiScan();
                    }
                }
            }

            if (!running) {
                return;
            }

            // At cycle end: fresh stored results are used as they are. Stale ones are still used
            // for short intervals but cleared afterwards. A running scan defers the report through
            // wifiPending. Otherwise the scanner's own results are used when fresh.
            if (timerCount % scanInterval == 0) {
                timerCount = 0;
                scanStarted = false;
                if (useWifi && isWifiReady()) {
                    if (wifiResults != null) {
                        if (canScanNow()) {
                            processWifi(wifiResults);
                        } else {
                            if (!isConfigFresh())
                                wifiResults = null;
                            processWifi(wifiResults);
                            wifiResults = null;
                        }
                    } else if (isWifiScanning()) {
                        wifiPending = true;
                    } else {
                        wifiPending = false;
                        if (canScanNow()) {
                            processWifi(wifiScanner.getResults());
                        } else {
                            if (!isConfigFresh())
                                wifiResults = null;
                            processWifi(wifiResults);
                        }
                    }
                } else {
                    if (!isConfigFresh())
                        wifiResults = null;
                    processWifi(wifiResults);
                }
            } else if (useWifi && isWifiReady() && wifiPending) {
                // A deferred report waits at most hasMinimumScans ticks into the new cycle, or
                // less if the listener delivers results first.
                if (hasMinimumScans(timerCount)) {
                    wifiPending = false;
                    if (canScanNow()) {
                        processWifi(wifiScanner.getResults());
                    } else {
                        if (!isConfigFresh())
                            wifiResults = null;
                        processWifi(wifiResults);
                    }
                } else if (wifiResults != null) {
                    wifiPending = false;
                    processWifi(wifiResults);
                }
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    @Override
    public void releaseScan() {
        try {
            stop();
            if (wifiScanner != null) {
                wifiScanner.stopScan();
                wifiScanner.close();
            }
        } catch (Throwable t) {
        }
    }

    private PositionReport buildLocation(
			Vector<ScoredItem> wifiList) {
        try {
            PositionReport gpsLoc = null;
            boolean isMoving = false;
            // The flags are reset on every build because reportStatus reads them right after this
            // call.
            hasGps = false;
            hasCells = false;
            hasWifi = false;
            // A GPS fix is used only if it is no older than 15 s according to
            // LocationUtils.isRecent.
            if (useGps && gpsLocator != null && gpsLocator.getLastLocation() != null
                    && LocationUtils.isRecent(gpsLocator.getLastLocation(),
                            15000L)) {
                isMoving = SensorUtil.isMoving(gpsLocator.getLastLocation(),
                        context);
                hasGps = true;
                if (SensorUtil.isMoving(gpsLocator.getLastLocation(), context))
                    LocationMessenger.getInstance().sendError(1006);
            }

            List<CellRecord> cellArr = null;

            if (useWifi && wifiList != null && wifiList.size() > 0) {
                hasWifi = true;
            }

            // Cells are queried on every build, independently of Wi-Fi and GPS.
            cellArr = CellScanner.getCells(cellInfo);
            if (cellArr != null && cellArr.size() > 0)
                hasCells = true;

            String wifiFingerprint = "";
            if (wifiScanner != null) {
                wifiFingerprint = wifiScanner.getFingerprint();
            }

            // Sources that produced nothing go in as null, not as empty values.
            gpsLoc = new PositionReport(hasGps && gpsLocator != null ? gpsLocator.getLastLocation()
                    : null, hasWifi ? wifiList : null, hasCells ? cellArr : null,
                    this.settings.requestOption, wifiFingerprint, isMoving);

            return gpsLoc;
        } catch (Throwable t) {
            // Any failure yields a null report, which dispatch still passes to RequestFactory and
            // the callback.
            return null;
        }
	}

	@Override
	public void collect() {
        // The timeout only raises messages 3 and 10; it does not stop collection itself.
        if (!passive && isTimedOut()) {
            LocationMessenger.getInstance().sendWhat(3);
            LocationMessenger.getInstance().sendWhat(10);
        }
	}

	@Override
	public void start(int fastSamplingSeconds,int slowSamplingSeconds, final LocationConfig config) {
		try {
            // Settings and the start time are updated before the running check, so calling start
            // while running renews the timeout and settings without restarting anything.
            settings = config;
			lastStartMillis = System.currentTimeMillis();
			Logger.log("CC_SERVICE", "startLocation: ");

            if (running)
                return;

            // Scanner, GPS tracker and cell provider are created once and reused by later start
            // calls.
            wifiScanner = (wifiScanner == null ? new AndroidWifiScanner(context.getApplicationContext()) : wifiScanner);

            gpsLocator = (gpsLocator == null ? new GpsLocationTracker(context.getApplicationContext()) : gpsLocator);
            cellInfo = (cellInfo == null ? CellInfoProvider.getInstance(context.getApplicationContext()) : cellInfo);

            if (useWifi && wifiScanner != null) {
				wifiScanner.open();
			}
			if (gpsLocator != null && useGps) {
				gpsLocator.start();
			}

			initialScan = true;
			if (useWifi && isWifiReady()) {
				// A first scan starts at once, so the initial cycle can report as soon as results
				// arrive instead of waiting for the cycle end.
				startWifiScan();
			}
            // cycle length in timer ticks
            scanInterval = config.interval/250;
			super.start(fastSamplingSeconds, slowSamplingSeconds, config);

			running = true;
		} catch (Throwable t) {
		}
	}
}
