package com.allezo.controller;

/**
 * The device's unique identity on the platform: the id (a mac) and where it comes from.
 */
public class Unique {
    private String id;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
