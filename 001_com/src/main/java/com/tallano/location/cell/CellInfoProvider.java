/*
 * Reads cell data from the platform TelephonyManager and serves it through CellSource. The network
 * type is worked out on each call from the class of the current cell location. The legacy GSM and
 * CDMA identifiers are cached in fields, and getCdmaCellInfo or getGsmCellInfo refresh them once
 * the cache is at least 15 seconds old. getAllCellInfo returns the platform's full cell list with
 * the registered cell moved to the front. On an emulator build, getCdmaCellInfo and getNetworkType
 * return fixed values instead of querying the device.
 */
package com.tallano.location.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.LinkedList;
import java.util.List;

public class CellInfoProvider implements CellSource {
    private static CellInfoProvider instance;
    private TelephonyManager telephonyManager = null;
    private List<String> networkItems = new LinkedList<String>();
    /**
     * CDMA identifiers cached by updateCellLocation. 0 means they were never filled, and -1 means
     * the last lookup returned no location.
     */
    private int baseStationId = 0;
    private int systemId = 0;
    private int networkId = 0;
    /**
     * GSM identifiers cached the same way. mcc and mnc come from the network operator string, not
     * from the cell location.
     */
    private int cid = 0;
    private int lac = 0;
    private int mcc = 0;
    private int mnc = 0;
    private int signalStrength = 0;
    /**
     * Time in milliseconds of the last updateCellLocation call, checked against the 15 second
     * refresh window. It starts at 0, so the first getter call always refreshes.
     */
    private long lastUpdate = 0L;
    /**
     * Set when Build.PRODUCT is "google_sdk" or "sdk". It makes updateCellLocation return at once,
     * and it makes getCdmaCellInfo and getNetworkType return fixed values.
     */
    private boolean emulator = false;
    private PhoneStateMonitor listener;

    /**
     * Any exception during setup is swallowed and can leave telephonyManager null. In that case
     * updateCellLocation does nothing, getNetworkType reports 0 and getAllCellInfo returns null.
     */
    public CellInfoProvider(Context context) {
        listener = new PhoneStateMonitor(this);
        try {
            if ("google_sdk".equals(Build.PRODUCT)
                    || "sdk".equals(Build.PRODUCT)) {
                emulator = true;
            }
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // 监听信号强度
                    telephonyManager.listen(listener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                    | PhoneStateListener.LISTEN_SERVICE_STATE);
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Lazily creates one shared provider. The context is used only on the first call, so later
     * calls, including the getInstance(null) calls inside this class, return that first instance.
     */
    public static synchronized CellInfoProvider getInstance(Context context) {
        if (instance == null)
            instance = new CellInfoProvider(context);
        return instance;
    }

    @SuppressLint("MissingPermission")
    private void updateCellLocation() {
        if (telephonyManager == null || emulator)
            return;
        // The type is read again here, so the branch follows the current cell location class. Type
        // 0 updates no fields but still stamps lastUpdate.
        int networkType = getNetworkType();
        switch (networkType) {
            case 2: { // CDMA
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (cdmaCellLocation != null) {
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    systemId = cdmaCellLocation.getSystemId();
                    networkId = cdmaCellLocation.getNetworkId();
                } else {
                    // -1 marks a missing location. Because it is non-zero, getCdmaCellInfo still
                    // builds and returns an object from these values.
                    baseStationId = -1;
                    systemId = -1;
                    networkId = -1;
                }
            }
            break;
            case 1: { // GSM
                GsmCellLocation gsmCellLocation = null;
                try {
                    gsmCellLocation =
                            (GsmCellLocation) telephonyManager.getCellLocation();
                } catch (Exception e) {
                    // cid, lac will be -1
                }
                // If the lookup or the cast threw, gsmCellLocation stays null and the else branch
                // sets all four GSM fields to -1.
                if (gsmCellLocation != null) {
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                    String networkOperator = telephonyManager.getNetworkOperator();
                    if (networkOperator != null && networkOperator.length() > 0) {
                        try {
                            // The first three digits are the country code and the rest the network
                            // code, e.g. "310260" gives mcc 310 and mnc 260. A value that fails to
                            // parse keeps its earlier value.
                            mcc = Integer.parseInt(networkOperator.substring(0, 3));
                            mnc = Integer.parseInt(networkOperator.substring(3));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else {
                    cid = -1;
                    lac = -1;
                    mcc = -1;
                    mnc = -1;
                }
            }
            break;
        }

        lastUpdate = System.currentTimeMillis();
    }

    @Override
    public CdmaCellInfo getCdmaCellInfo() {
        if (emulator) {
            return new CdmaCellInfo(2, 55, 5777, -87);
        }

        if (getNetworkType() == 2) {
            // refresh cached values older than 15 seconds
            if (System.currentTimeMillis() - lastUpdate >= 15000L) {
                updateCellLocation();
            }
            // If all three fields are zero, no lookup has filled them yet, so null is returned.
            // The signal strength is read from the shared instance, which is a different object
            // when this one was built through the public constructor.
            if (systemId != 0 || networkId != 0 || baseStationId != 0) {
                CellInfoProvider instance = getInstance(null);
                if (instance != null) {
                    signalStrength = instance.getSignalStrength();
                }

                return new CdmaCellInfo(systemId, networkId, baseStationId, signalStrength);
            }
        }
        return null;
    }

    @Override
    public GsmCellInfo getGsmCellInfo() {
        if (getNetworkType() == 1) {
            // refresh cached values older than 15 seconds
            if (System.currentTimeMillis() - lastUpdate >= 15000L) {
                updateCellLocation();
            }
            // Same rule as the CDMA getter: if all four fields are zero, the result is null.
            if (mcc != 0 || mnc != 0 || lac != 0 || cid != 0) {
                CellInfoProvider instance = getInstance(null);
                if (instance != null) {
                    signalStrength = instance.getSignalStrength();
                }

                return new GsmCellInfo(mcc, mnc, lac, cid, signalStrength);
            }
        }
        return null;
    }

    /**
     * Returns the last known signal strength.
     */
    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Listener registered with the telephony manager; it handles no events.
     */
    static class PhoneStateMonitor extends PhoneStateListener {
        public PhoneStateMonitor(CellInfoProvider provider) {
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<CellInfo> getAllCellInfo() {
        // getAllCellInfo exists from API 17. On older versions, or when the call throws (including
        // with a null telephonyManager), this method returns null.
        List<CellInfo> cellInfoList = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                cellInfoList = telephonyManager.getAllCellInfo();
        } catch (Exception e) {
            //ignore
        }

        //prepend main&registered cell info
        CellInfo mainCellInfo = null;
        if (cellInfoList != null) {
            for (CellInfo cellInfo : cellInfoList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (cellInfo.isRegistered()) {
                        mainCellInfo = cellInfo;
                        break;
                    }
                }
            }
            // Only the first registered cell moves, and the platform list is reordered in place:
            // [A, B(registered), C] becomes [B, A, C].
            if (mainCellInfo != null) {
                cellInfoList.remove(mainCellInfo);
                cellInfoList.add(0, mainCellInfo);
            }
        }

        return cellInfoList;
    }

    /**
     * Returns 1 for GSM, 2 for CDMA and 0 when unknown.
     */
    @SuppressLint("MissingPermission")
    @Override
    public int getNetworkType() {
        if (emulator) {
            return 2;
        }
        // The type is inferred from the class of getCellLocation's result. 0 covers a null
        // manager, a thrown exception, a null location and any other location class.
        int triggerCellNetworkType = 0;
        if (telephonyManager != null) {
            CellLocation location = null;
            try {
                location = telephonyManager.getCellLocation();
            } catch (Exception ex) {
            }

            if (location != null) {
                if (GsmCellLocation.class.isInstance(location)) {
                    triggerCellNetworkType = 1;
                } else if (CdmaCellLocation.class.isInstance(location)) {
                    triggerCellNetworkType = 2;
                }
            }
        }

        return triggerCellNetworkType;
    }

}
