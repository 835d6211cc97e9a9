/*
 * Plain holder grouping the address, position, place and nearby places parsed for one location.
 */
package com.tallano.location.toolkit.model;

import java.util.List;

public class LocationInfo {
    public AddressInfo address;
    public GeoPoint2 position;
    public PlaceDetail place;
    public List<NearbyPlace> nearbyPlaces;//周边地点
}
