/*
 * ArrayList that JsonParser builds for JSON arrays when no container supplies a list.
 */
package com.tallano.location.toolkit.json;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JsonArray extends ArrayList {
}
