/*
 * Lets a caller supply the map and list objects that JsonParser fills.
 */
package com.tallano.location.toolkit.json.parser;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes"})
public interface JsonContainer {

    Map getMap();

    List getList();
}
