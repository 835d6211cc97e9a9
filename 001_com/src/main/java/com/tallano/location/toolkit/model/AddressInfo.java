/*
 * Address built from a parsed JSON object. The constructor walks a list of typed components and
 * copies each name into the matching field, and appendJson writes the main fields back as a JSON
 * object with a context list. Component types are matched by suffix, so qualified type names
 * select the same fields as plain ones.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.util.AppListWriter;
import com.tallano.location.toolkit.json.ConfigReader;
import com.tallano.location.toolkit.json.JsonEscaper;

import java.util.ArrayList;
import java.util.List;

public class AddressInfo implements JsonAppendable {
    /**
     * Stays null when no components are present. Otherwise it is a list, empty if no BusinessArea
     * component appears.
     */
    public List<PlaceDetail> businessAreas;
    public PlaceDetail building;
    public String name = "";
    public String description = "";
    public String country = "";
    public String countryAlias = "";
    public String floor = "";
    public String room = "";
    public String province = "";
    public String provinceAlias = "";
    public String city = "";
    public String cityAlias = "";
    public String district = "";
    public String districtAlias = "";
    public String township = "";
    public String road = "";
    public String houseNumber = "";
    public String remark = "";

    public AddressInfo() {
    }

    public AddressInfo(ConfigReader jsonResult) {
        if (jsonResult == null) return;

        this.name = jsonResult.getString("name");
        this.description = jsonResult.getString("description");

        // Components are read from "components", falling back to "context" when that key is
        // missing, empty or not an array. "context" is also the key appendJson writes, so its
        // output can be read back.
        List contextArray = jsonResult.getJsonArray("components");

        if (contextArray == null || contextArray.isEmpty())
            contextArray = jsonResult.getJsonArray("context");

        if (contextArray != null && !contextArray.isEmpty()) {
            this.businessAreas = new ArrayList<>();

            for (int i = 0; i < contextArray.size(); i++) {
                // Each element must be a JSON object; a non-null element of any other kind makes
                // this cast throw ClassCastException out of the constructor.
                PlaceSummary component = new PlaceSummary((ConfigReader) contextArray.get(i));
                // Components are checked in order, so when two share a type the later one wins. A
                // code replaces the alias only when it is non-empty; otherwise the alias keeps its
                // previous value.
                if (matchesName("Province", component.type)) {
                    this.province = component.name;
                    if (!TextUtils.isEmpty(component.code))
                        provinceAlias = component.code;
                } else if (matchesName("City", component.type)) {
                    this.city = component.name;
                    if (!TextUtils.isEmpty(component.code))
                        cityAlias = component.code;
                } else if (matchesName("District", component.type)) {
                    this.district = component.name;
                    if (!TextUtils.isEmpty(component.code))
                        districtAlias = component.code;
                } else if (matchesName("Township", component.type)) {
                    this.township = component.name;

                } else if (matchesName("Road", component.type)) {
                    this.road = component.name;
                } else if (matchesName("HouseNumber", component.type)) {
                    this.houseNumber = component.name;
                } else if (matchesName("Country", component.type)) {
                    this.country = component.name;
                    if (!TextUtils.isEmpty(component.code))
                        countryAlias = component.code;
                } else if (matchesName("BusinessArea", component.type)) {
                    // A missing category falls back to id 0 and an empty name. The same defaults
                    // apply to the Building entry.
                    PlaceDetail item = new PlaceDetail(component.id, component.name, component.type,
                            component.category == null ? 0 : component.category.id,
                            component.category == null ? "" : component.category.name);
                    this.businessAreas.add(item);
                } else if (matchesName("BoundingArea", component.type)) {
                    PlaceDetail item = new PlaceDetail(component.id, component.name, component.type,
                            component.category == null ? 0 : component.category.id,
                            component.category == null ? "" : component.category.name);
                } else if (matchesName("Floor", component.type)) {
                    this.floor = component.name;
                } else if (matchesName("Room", component.type)) {
                    this.room = component.name;
                } else if (matchesName("Building", component.type)) {
                    // Only the last Building component is kept.
                    this.building = new PlaceDetail(component.id, component.name, component.type,
                            component.category == null ? 0 : component.category.id,
                            component.category == null ? "" : component.category.name);
                }
            }
        }
    }

    /**
     * True when componentName equals searchName or ends with it after a '.' or '/'. For example,
     * "geo.City" and "admin/City" match "City" but "SubCity" does not, and an empty or null name
     * never matches.
     */
    private boolean matchesName(String searchName, String componentName) {
        return !TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(searchName) && (componentName.equals(searchName) || componentName.endsWith("." + searchName) || componentName.endsWith("/" + searchName));
    }

    /**
     * The name is always written. The description is written only when non-empty, and context only
     * when at least one field used by buildContextItems is set. Aliases, floor, room, building and
     * business areas are not written.
     */
    @Override
    public StringBuilder appendJson(StringBuilder stringBuilder) {
        stringBuilder.append("{");
        stringBuilder.append("\"name\":\"");
        stringBuilder.append(JsonEscaper.escape(this.name));
        stringBuilder.append("\"");

        if (!TextUtils.isEmpty(this.description)) {
            stringBuilder.append(",\"description\":\"");
            stringBuilder.append(JsonEscaper.escape(this.description));
            stringBuilder.append("\"");
        }

        List<PlaceSummary> contextArray = buildContextItems();
        if (!contextArray.isEmpty()) {
            stringBuilder.append(",\"context\":");
            stringBuilder.append('[');
            AppListWriter.appendList(contextArray, stringBuilder);
            stringBuilder.append(']');
        }
        stringBuilder.append("}");
        return stringBuilder;
    }

    /**
     * Entries go from broadest to narrowest, Country through HouseNumber, and empty fields are
     * skipped. With only country and city set, the list holds two entries in that order.
     */
    private List<PlaceSummary> buildContextItems() {
        List<PlaceSummary> contextArray = new ArrayList<>();
        if (!TextUtils.isEmpty(this.country)) {
            PlaceSummary newObject = new PlaceSummary("Country", this.country);
            contextArray.add(newObject);
        }

        if (!TextUtils.isEmpty(this.province)) {
            PlaceSummary newObject = new PlaceSummary("Province", this.province);
            contextArray.add(newObject);
        }

        if (!TextUtils.isEmpty(this.city)) {
            PlaceSummary newObject = new PlaceSummary("City", this.city);
            contextArray.add(newObject);
        }

        if (!TextUtils.isEmpty(this.district)) {
            PlaceSummary newObject = new PlaceSummary("District", this.district);
            contextArray.add(newObject);
        }

        if (!TextUtils.isEmpty(this.township)) {
            PlaceSummary newObject = new PlaceSummary("Township", this.township);
            contextArray.add(newObject);
        }
        if (!TextUtils.isEmpty(this.road)) {
            PlaceSummary newObject = new PlaceSummary("Road", this.road);
            contextArray.add(newObject);
        }

        if (!TextUtils.isEmpty(this.houseNumber)) {
            PlaceSummary newObject = new PlaceSummary("HouseNumber", this.houseNumber);
            contextArray.add(newObject);
        }
        return contextArray;
    }
}
