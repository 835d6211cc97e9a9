package com.allezo.yxf.bean.iot;

import com.google.gson.JsonElement;

/**
 * A message in the Alink thing-model form ({"id", "version", "method", "params"}) rather than the
 * platform's own Command form.
 */
public class AliCommand {
    private String id;
    private String version;
    private String method;
    private JsonElement params;
}
