/*
 * Map that JsonParser creates for JSON objects when no container supplies one, with typed getters
 * that never throw. Each getter looks up the key, converts the value through its string form or a
 * cast, and falls back to a default when the key is missing or conversion fails.
 */
package com.tallano.location.toolkit.json;

import java.util.HashMap;
import java.util.Map;

public class ConfigReader extends HashMap implements Map {

    /**
     * Any non-null value is returned as String.valueOf of it, so a nested map comes back as its
     * toString text. A missing key gives "".
     */
    public String getString(String param) {
        try {
            Object value = this.get(param);
            if (value != null)
                return String.valueOf(value);
        } catch (Exception e) {
        }
        return "";
    }

    public long getLong(String param) {
        return getLongOr(param, 0);
    }

    public double getDouble(String param) {
        return getDoubleOr(param, 0);
    }

    /**
     * Returns null both when the key is absent and when the value is not a JsonArray, since the
     * failing cast is caught. getJsonObject does the same for ConfigReader values.
     */
    public JsonArray getJsonArray(String param) {
        try {
            Object value = this.get(param);
            if (value != null)
                return (JsonArray) value;
        } catch (Exception e) {
        }

        return null;
    }

    public ConfigReader getJsonObject(String param) {
        try {
            Object value = this.get(param);
            if (value != null)
                return (ConfigReader) value;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The value goes through String.valueOf and Long.valueOf. For example, a stored 3.5 becomes
     * "3.5", Long.valueOf rejects it and defVal comes back, so getLong on a decimal gives 0.
     * getIntOr behaves the same way.
     */
    public long getLongOr(String param, long defVal) {
        try {
            Object value = this.get(param);
            if (value != null)
                return Long.valueOf(String.valueOf(value));
        } catch (Exception e) {
        }

        return defVal;
    }

    public int getIntOr(String param, int defVal) {
        try {
            Object value = this.get(param);
            if (value != null)
                return Integer.valueOf(String.valueOf(value));
        } catch (Exception e) {
        }

        return defVal;
    }

    public double getDoubleOr(String param, double defVal) {
        try {
            Object value = this.get(param);

            if (value != null)
                return Double.valueOf(String.valueOf(value));
        } catch (Exception e) {
        }

        return defVal;
    }
}
