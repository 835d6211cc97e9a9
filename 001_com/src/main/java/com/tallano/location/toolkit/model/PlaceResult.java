/*
 * Turns a ConfigReader tree for one place into model objects: location details, tags and events,
 * together with a place id. Each section is read only when present and null array entries are
 * skipped, so absent data leaves the matching field null rather than holding an empty list.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.ConfigReader;

import java.util.ArrayList;
import java.util.List;

public class PlaceResult {
    public String placeId;
    public LocationInfo locationInfo;
    public List<EventRecord> events;
    public List<Tag> tags;

    /**
     * Creates a result carrying only the id, with every other field null.
     */
    public PlaceResult(String placeId) {
        this.placeId = placeId;
    }

    public PlaceResult(ConfigReader placeConfig, String placeId) {
        // An empty or null id is not stored, leaving placeId null.
        if (!TextUtils.isEmpty(placeId)) {
            this.placeId = placeId;
        }
        // Without a config only the id is kept; locationInfo, tags and events stay null.
        if (placeConfig == null) {
            return;
        }
        // locationInfo is created only when a location object exists, and each of its parts stays
        // null when its sub-object is absent.
        ConfigReader place = placeConfig.getObject("location");
        if (place != null) {
            locationInfo = new LocationInfo();
            ConfigReader address = place.getObject("address");
            if (address != null) {
                locationInfo.address = new AddressInfo(address);
            }
            ConfigReader position = place.getObject("position");
            if (position != null) {
                locationInfo.position = new GeoPoint2(position);
            }
            ConfigReader detail = place.getObject("place");
            if (detail != null) {
                locationInfo.place = new PlaceDetail(detail);
            }
            // Nearby places are parsed field by field here; each keeps all of its categories, but
            // NearbyPlace writes only the first one to JSON.
            ArrayList<ConfigReader> nearbyPlaces = place.getArray("nearbyPlaces");
            if (nearbyPlaces != null && nearbyPlaces.size() > 0) {
                locationInfo.nearbyPlaces = new ArrayList<>();
                for (int i = 0; i < nearbyPlaces.size(); i++) {
                    ConfigReader nearby = nearbyPlaces.get(i);
                    if (nearby != null) {
                        NearbyPlace nearbyPlace = new NearbyPlace();
                        nearbyPlace.name = nearby.getString("name");
                        nearbyPlace.type = nearby.getString("type");
                        ArrayList<ConfigReader> categories = nearby.getArray("categories");
                        if (categories != null && categories.size() > 0) {
                            nearbyPlace.categories = new ArrayList<>();
                            for (int j = 0; j < categories.size(); j++) {
                                ConfigReader category = categories.get(j);
                                if (category != null) {
                                    IdNamePair pair = new IdNamePair();
                                    // A category that has no id gets 0.
                                    pair.id = category.getInt("id",0);
                                    pair.name = category.getString("name");
                                    nearbyPlace.categories.add(pair);
                                }
                            }
                        }
                        locationInfo.nearbyPlaces.add(nearbyPlace);
                    }
                }
            }
        }
        // Each tag is built from its id and name strings; because null entries are skipped, the
        // list can end up empty when every entry is null.
        ArrayList<ConfigReader> ts = placeConfig.getArray("tags");
        if (ts != null && ts.size() > 0) {
            tags = new ArrayList<>();
            for (int i = 0; i < ts.size(); i++) {
                ConfigReader tag = ts.get(i);
                if (tag != null) {
                    Tag tag1=new Tag(tag.getString("id"), tag.getString("name"));
                    tags.add(tag1);
                }
            }
        }
        // Events copy id, name, type and three time values from each non-null entry and keep the
        // array order.
        ArrayList<ConfigReader> es = placeConfig.getArray("events");
        if (es != null && es.size() > 0) {
            events = new ArrayList<>();
            for (int i = 0; i < es.size(); i++) {
                ConfigReader event = es.get(i);
                if (event != null) {
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.id = event.getString("id");
                    eventRecord.name = event.getString("name");
                    eventRecord.type = event.getString("type");
                    eventRecord.timestamp = event.getLong("timestamp");
                    eventRecord.startTime = event.getLong("startTime");
                    eventRecord.endTime = event.getLong("endTime");
                    events.add(eventRecord);
                }
            }
        }
    }
}
