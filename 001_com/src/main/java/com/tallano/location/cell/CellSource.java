/*
 * Supplies the full cell list, legacy GSM or CDMA cell data, and the current network type.
 */
package com.tallano.location.cell;

import android.telephony.CellInfo;

import java.util.List;

public interface CellSource {
    List<CellInfo> getAllCellInfo();

    CdmaCellInfo getCdmaCellInfo();

    GsmCellInfo getGsmCellInfo();

    int getNetworkType();

}
