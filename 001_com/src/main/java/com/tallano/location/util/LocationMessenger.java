/*
 * A single process-wide messenger packs location results and error codes into Message objects and
 * posts them to a Handler supplied from outside. Until setHandler is called, and after it is set
 * to null, every send is silently dropped. Location results use what 4 with a Bundle of
 * BUNDLE_LOCATION_* keys, and errors use what 5 with BUNDLE_ERROR.
 */
package com.tallano.location.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.PlaceResult;

import java.util.ArrayList;

public class LocationMessenger {

    private static final LocationMessenger INSTANCE = new LocationMessenger();

    /**
     * Not synchronized; it is read at dispatch time, so messages go to whichever handler is set
     * when each send runs.
     */
    private Handler handler;

    private LocationMessenger() {}

    public static LocationMessenger getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends a message that carries only the given code, with no Bundle.
     */
    public void sendWhat(int what){
        Message message = Message.obtain();
        message.what = what;
        dispatch(message);
    }

    /**
     * The receiver reads the error code from the Bundle in message.obj.
     */
    public void sendError(int error){
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // 5: failure message
        message.what = 5;
        bundle.putInt("BUNDLE_ERROR", error);
        message.obj = bundle;
        dispatch(message);
    }

    /**
     * Removes every callback and message still queued on the current handler, including posts from
     * outside this class.
     */
    public void cancelPending(){
        clearMessages();
    }

    /**
     * A null result sends nothing. Optional parts are added only when present, so the receiver
     * must treat any key as possibly missing. Tags and events are read only when locationInfo is
     * non-null.
     */
    public void sendLocation(PlaceResult location) {
        if (location == null)
            return;

        Message message = Message.obtain();
        // 4: location result message
        message.what = 4;
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(location.placeId)) {
            bundle.putString("BUNDLE_LOCATION_ID", location.placeId);
        }
        if (location.locationInfo != null) {
            if(location.locationInfo.position != null) {
                bundle.putDouble("BUNDLE_LOCATION_LAT", location.locationInfo.position.coordinate.latitude);
                bundle.putDouble("BUNDLE_LOCATION_LON", location.locationInfo.position.coordinate.longitude);
                bundle.putDouble("BUNDLE_LOCATION_ALT", location.locationInfo.position.coordinate.altitude);

                bundle.putDouble("BUNDLE_LOCATION_ACCURACY", location.locationInfo.position.accuracy);
                bundle.putDouble("BUNDLE_LOCATION_BEARING", location.locationInfo.position.bearing);
            }
            if(location.locationInfo.address != null) {
                // Empty or null converted lists are left out rather than sent as empty lists.
                ArrayList<String> businessAreas = StringListJoiner.toStringList(location.locationInfo.address.businessAreas);
                if (businessAreas != null && businessAreas.size() > 0) {
                    bundle.putStringArrayList("BUNDLE_LOCATION_BUSINESS_AREAS", businessAreas);
                }
                bundle.putString("BUNDLE_LOCATION_ADDRESS", location.locationInfo.address.address);
                bundle.putString("BUNDLE_LOCATION_ADDRESS_DESCRIPTION", location.locationInfo.address.addressDescription);

                bundle.putString("BUNDLE_LOCATION_COUNTRY", location.locationInfo.address.country);
                bundle.putString("BUNDLE_LOCATION_COUNTRY_CODE", location.locationInfo.address.countryCode);

                bundle.putString("BUNDLE_LOCATION_PROVINCE", location.locationInfo.address.province);
                bundle.putString("BUNDLE_LOCATION_PROVINCE_CODE", location.locationInfo.address.provinceCode);

                bundle.putString("BUNDLE_LOCATION_CITY", location.locationInfo.address.city);
                bundle.putString("BUNDLE_LOCATION_CITY_CODE", location.locationInfo.address.cityCode);

                bundle.putString("BUNDLE_LOCATION_DISTRICT", location.locationInfo.address.district);
                bundle.putString("BUNDLE_LOCATION_DISTRICT_CODE", location.locationInfo.address.districtCode);

                bundle.putString("BUNDLE_LOCATION_TOWNSHIP", location.locationInfo.address.township);

                bundle.putString("BUNDLE_LOCATION_STREET", location.locationInfo.address.street);
                bundle.putString("BUNDLE_LOCATION_HOUSE_NUMBER", location.locationInfo.address.houseNumber);

                bundle.putString("BUNDLE_LOCATION_ROOM", location.locationInfo.address.room);
                bundle.putString("BUNDLE_LOCATION_FLOOR", location.locationInfo.address.floor);

                if (location.locationInfo.address.building != null){
                    bundle.putString("BUNDLE_LOCATION_BUILDING_ID", location.locationInfo.address.building.id);
                    bundle.putString("BUNDLE_LOCATION_BUILDING_NAME", location.locationInfo.address.building.name);
                }
            }
            if (location.locationInfo.place != null){
                bundle.putString("BUNDLE_LOCATION_SCENARIO_ID", location.locationInfo.place.id);
                bundle.putString("BUNDLE_LOCATION_SCENARIO_NAME", location.locationInfo.place.name);

                if (location.locationInfo.place.category != null) {
                    bundle.putString("BUNDLE_LOCATION_SCENARIO_CATEGORY_NAME", location.locationInfo.place.category.name);
                    // The category id is stored as an int, unlike the other place fields, which
                    // are strings.
                    bundle.putInt("BUNDLE_LOCATION_SCENARIO_CATEGORY_ID", location.locationInfo.place.category.id);
                }
                bundle.putString("BUNDLE_LOCATION_SCENARIO_TYPE", location.locationInfo.place.type);
            }
            if (location.locationInfo.nearbyPlaces != null && location.locationInfo.nearbyPlaces.size() > 0){
                bundle.putStringArrayList("BUNDLE_LOCATION_NEARBY", StringListJoiner.toStringList(location.locationInfo.nearbyPlaces));
            }
            ArrayList<String> tags = StringListJoiner.toStringList(location.tags);
            if (tags != null && tags.size() > 0) {
                bundle.putStringArrayList("BUNDLE_LOCATION_LIST_Tags", tags);
            }
            ArrayList<String> events = StringListJoiner.toStringList(location.events);
            if (events != null && events.size() > 0) {
                bundle.putStringArrayList("BUNDLE_LOCATION_EVENT", events);
            }
        }
        message.obj = bundle;
        dispatch(message);
    }

    /**
     * Send failures are ignored, so the caller never learns whether the message was queued.
     */
    private void dispatch(Message message) {
        if (handler != null) {
            try {
                handler.sendMessage(message);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * removeCallbacksAndMessages with null removes every pending message and callback on the
     * handler.
     */
    public void clearMessages() {
        if (handler == null)
            return;

        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            // Ignore
        }
    }
}
