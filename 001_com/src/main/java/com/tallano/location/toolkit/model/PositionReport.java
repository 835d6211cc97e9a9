/*
 * Captures one positioning snapshot (GNSS fix, Wi-Fi scan and cell towers) when constructed and
 * writes it as a JSON object. The constructor converts Android and scan types into model objects
 * and trims the Wi-Fi list; the caller assigns fingerprint, address and estimates. appendJson
 * writes each part only when it is present and sends lists through AppListWriter.appendList.
 */
package com.tallano.location.toolkit.model;

import android.location.Location;
import android.text.TextUtils;

import com.tallano.location.core.wifi.ScoredItem;
import com.tallano.location.util.AppListWriter;
import com.tallano.location.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class PositionReport implements JsonAppendable {
    public String requestId;
    /**
     * Set once in the constructor, so the JSON reports the capture time, not the send time.
     */
    private long timestamp;
    public SupportChecker fingerprint;
    public LocationFix gnss;
    public List<WifiInfo2> wifis;
    public List<GeoPoint2> estimates;
    public AddressInfo address;
    public List<CellTower> cellulars;

    public PositionReport(Location location, Vector<ScoredItem> scanResult, List<CellRecord> cellInfos, int reportCount, String connectedSSID, boolean isMock) {
        this.requestId = "";
        this.timestamp = System.currentTimeMillis();
        // A null location leaves gnss null, and it is then left out of the JSON.
        if (location != null) {
            this.gnss = new LocationFix();
            this.gnss.mock = isMock;
            this.gnss.accuracy = location.getAccuracy();
            // Bearing is cut to whole degrees, so 271.8 becomes 271.
            this.gnss.heading = (int) location.getBearing();
            this.gnss.point.altitude = location.getAltitude();
            this.gnss.point.latitude = location.getLatitude();
            this.gnss.point.longitude = location.getLongitude();
            this.gnss.valid = true;
            this.gnss.velocity = location.getSpeed();
        }
        ScoredItem whitelistChecker;
        if(scanResult != null && scanResult.size() > 0) {
            this.wifis = new ArrayList();
            // Sorts the caller's vector in place with NetworkUtils.descendingComparator before
            // counting, so that order decides which entries fit within reportCount.
            Collections.sort(scanResult, NetworkUtils.descendingComparator);
            boolean hasConnected = !TextUtils.isEmpty(connectedSSID);
            boolean connectedSSIDIncluded = false;
            int resultCounter = 0;
            for (Iterator iter = scanResult.iterator(); iter.hasNext(); ) {
                whitelistChecker = (ScoredItem) iter.next();
                ++resultCounter;
                WifiInfo2 item = new WifiInfo2();
                // Levels are stored as magnitudes, so -65 becomes 65.
                item.signalStrength = Math.abs(whitelistChecker.getLevel());
                item.frequency = whitelistChecker.getFrequency();
                // the channel is read but not stored
                whitelistChecker.getChannel();
                item.macAddress = whitelistChecker.getBssid();
                item.ssid = whitelistChecker.getSsid();
                // An entry is marked connected when its BSSID equals connectedSSID.
                if (item.macAddress != null && hasConnected && item.macAddress.equals(connectedSSID)) {
                    item.connected = true;
                    connectedSSIDIncluded = true;
                }
                // The first reportCount entries are always kept. Past that, the loop stops once no
                // connected id was given or the connected entry has been seen; with reportCount 3,
                // ten results and no connectedSSID, entries one to three are added and the fourth
                // ends the loop.
                if (resultCounter <= reportCount) {
                    this.wifis.add(item);
                } else if (!hasConnected || connectedSSIDIncluded) {
                    break;
                } else if (item.connected) {
                    this.wifis.add(item);
                }
            }
        }
        if(cellInfos != null && cellInfos.size() > 0) {
            this.cellulars = new ArrayList();
            for (int i = 0; i < cellInfos.size(); ++i) {
                // Each CellRecord is copied field by field, and its signal strength becomes an
                // absolute value as the Wi-Fi level does.
                CellTower item2 = new CellTower();
                if (i == 0) { //primary cell
                    item2.connected = true;
                }
                item2.cellId = cellInfos.get(i).cellId;
                item2.locationAreaCode = cellInfos.get(i).locationAreaCode;
                item2.mobileCountryCode = cellInfos.get(i).mobileCountryCode;
                item2.mobileNetworkCode = cellInfos.get(i).mobileNetworkCode;
                item2.signalStrength = Math.abs(cellInfos.get(i).signalStrength);
                item2.radioType = cellInfos.get(i).radioType;
                System.currentTimeMillis();
                this.cellulars.add(item2);
            }
        }
        // A new random UUID replaces the empty requestId for every report.
        requestId = UUID.randomUUID().toString();
    }

    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        sb.append("\"timestamp\":");
        sb.append(this.timestamp);
        if (gnss != null) {
            sb.append(",\"gnss\":");
            gnss.appendJson(sb);
        }
        if (address != null) {
            sb.append(",\"address\":");
            address.appendJson(sb);
        }
        if (cellulars != null && cellulars.size() > 0) {
            sb.append(",\"cellulars\":[");
            AppListWriter.appendList(cellulars, sb);
            sb.append("]");
        }
        if (wifis != null && wifis.size() > 0) {
            sb.append(",\"wifis\":[");
            AppListWriter.appendList(wifis, sb);
            sb.append("]");
        }
        // fingerprint is written only when it reports support, even if it is non-null.
        if (fingerprint != null && fingerprint.isSupported()) {
            sb.append(",\"fingerprint\":");
            fingerprint.appendJson(sb);
        }
        if (estimates != null && estimates.size() > 0) {
            sb.append(",\"estimates\":[");
            AppListWriter.appendList(estimates, sb);
            sb.append("]");
        }
        sb.append("}");
        return sb;
    }
}
