/*
 * Builds a list of CellRecord entries that describe nearby cells, using a CellSource. scanCells
 * first converts each platform CellInfo into a record according to its concrete type, keeping only
 * records with a known country code, network code and cell id. It then appends one more record,
 * built from the source's legacy GSM or CDMA getters, if that record was given a radio type. The
 * serving cell can therefore appear both from the cell list and as the final legacy record.
 */
package com.tallano.location.cell;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.CellRecord;

import java.util.ArrayList;
import java.util.List;

public final class CellScanner extends PhoneStateListener {

    /**
     * Maps one CellInfo to a record by its concrete class. On API 18 and below, for null input, or
     * for an unmatched class, the record comes back with none of its fields set here.
     */
    private static CellRecord parseCellInfo(CellSource cellSource, CellInfo cellInfo) {
        CellRecord cellRecord = new CellRecord();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return cellRecord;

        if (cellInfo != null) {
            if (cellInfo instanceof CellInfoGsm) {
                cellRecord.radioType = "gsm";
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                cellRecord.signalStrength = cellInfoGsm.getCellSignalStrength().getDbm();
                cellRecord.mobileCountryCode = cellIdentityGsm.getMcc();
                cellRecord.mobileNetworkCode = cellIdentityGsm.getMnc();
                cellRecord.locationAreaCode = cellIdentityGsm.getLac();
                cellRecord.cellId = cellIdentityGsm.getCid();
            } else if (cellInfo instanceof CellInfoLte) {
                cellRecord.radioType = "lte";
                CellInfoLte cellInfoLTE = (CellInfoLte) cellInfo;
                CellIdentityLte cellIdentityLTE = cellInfoLTE.getCellIdentity();
                cellRecord.signalStrength = cellInfoLTE.getCellSignalStrength().getDbm();
                cellRecord.mobileCountryCode = cellIdentityLTE.getMcc();
                cellRecord.mobileNetworkCode = cellIdentityLTE.getMnc();
                cellRecord.locationAreaCode = cellIdentityLTE.getTac();
                cellRecord.cellId = cellIdentityLTE.getCi();
            } else if (cellInfo instanceof CellInfoCdma) {
                cellRecord.radioType = "cdma";
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                cellRecord.signalStrength = cellInfoCdma.getCellSignalStrength().getDbm();

                CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                cellRecord.mobileNetworkCode = cellIdentityCdma.getSystemId();
                cellRecord.locationAreaCode = cellIdentityCdma.getNetworkId();
                cellRecord.cellId = cellIdentityCdma.getBasestationId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && cellInfo instanceof CellInfoWcdma) {
                cellRecord.radioType = "wcdma";
                CellInfoWcdma cellInfoWCDMA = (CellInfoWcdma) cellInfo;
                cellRecord.signalStrength = cellInfoWCDMA.getCellSignalStrength().getDbm();
                CellIdentityWcdma cellIdentityWCDMA = cellInfoWCDMA.getCellIdentity();

                cellRecord.mobileCountryCode = cellIdentityWCDMA.getMcc();
                cellRecord.mobileNetworkCode = cellIdentityWCDMA.getMnc();
                cellRecord.locationAreaCode = cellIdentityWCDMA.getLac();
                cellRecord.cellId = cellIdentityWCDMA.getCid();
            }
        }
        return cellRecord;
    }

    /**
     * Fills the record from the legacy getter that matches the source's network type. For any
     * other type, or when the getter returns null, the record is left as CellRecord created it, so
     * scanCells drops it.
     */
    private static void fillCellRecord(CellSource cellSource, CellRecord cellRecord) {
        int networkType = cellSource.getNetworkType();

        if (networkType == 2) { // CDMA
            CdmaCellInfo cellInfo = cellSource.getCdmaCellInfo();
            if (cellInfo != null) {
                cellRecord.radioType = "cdma";
                cellRecord.signalStrength = cellInfo.getSignalStrength();
                // The country code is a fixed constant, not a value read from the source.
                cellRecord.mobileCountryCode = 460L;
                cellRecord.mobileNetworkCode = cellInfo.getSystemId();
                cellRecord.locationAreaCode = cellInfo.getNetworkId();
                cellRecord.cellId = cellInfo.getBaseStationId();
            }
        } else if (networkType == 1) { // GSM
            GsmCellInfo gsmCellInfo = cellSource.getGsmCellInfo();
            if (gsmCellInfo != null) {
                cellRecord.radioType = "gsm";
                cellRecord.signalStrength = gsmCellInfo.getSignalStrength();
                cellRecord.mobileCountryCode = gsmCellInfo.getMcc();
                cellRecord.mobileNetworkCode = gsmCellInfo.getMnc();
                cellRecord.locationAreaCode = gsmCellInfo.getLac();
                cellRecord.cellId = gsmCellInfo.getCid();
            }
        } else if (networkType == 13) { // LTE
            CdmaCellInfo cellInfo = cellSource.getCdmaCellInfo();
            if (cellInfo != null) {
                cellRecord.radioType = "lte";
                cellRecord.signalStrength = cellInfo.getSignalStrength();
                cellRecord.mobileCountryCode = 460L;
                cellRecord.mobileNetworkCode = cellInfo.getSystemId();
                cellRecord.locationAreaCode = cellInfo.getNetworkId();
                cellRecord.cellId = cellInfo.getBaseStationId();
            }
        }
    }

    public static List<CellRecord> scanCells(CellSource cellSource) {
        List<CellRecord> cellRecords = new ArrayList<CellRecord>();
        List<CellInfo> cellInfos = cellSource.getAllCellInfo();
        if (cellInfos != null && cellInfos.size() > 0) {
            for (CellInfo cellInfo : cellInfos) {
                CellRecord cellRecord = parseCellInfo(cellSource, cellInfo);
                // Integer.MAX_VALUE is the platform's value for an unavailable identity field, so
                // those cells are skipped, as are cells with id 0. For example, a neighbouring GSM
                // cell with an unknown MCC is dropped.
                if (cellRecord == null || cellRecord.mobileCountryCode == Integer.MAX_VALUE
                        || cellRecord.mobileNetworkCode == Integer.MAX_VALUE
                        || cellRecord.cellId == 0
                        || cellRecord.cellId == Integer.MAX_VALUE
                )
                    continue;
                cellRecords.add(cellRecord);
            }
        }

        // The legacy record is added only if fillCellRecord set a radio type. An empty type or the
        // text "null" counts as unset.
        CellRecord cellRecord = new CellRecord();
        fillCellRecord(cellSource, cellRecord);
        if (!TextUtils.isEmpty(cellRecord.radioType) && !"null".equals(cellRecord.radioType)) {
            cellRecords.add(cellRecord);
        }
        return cellRecords;
    }

}
