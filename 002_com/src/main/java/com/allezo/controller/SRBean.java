package com.allezo.controller;

/**
 * Restart setting passed to IInternalController.settingRestart: the pull-up period in seconds and
 * whether pulling up is on.
 */
public class SRBean {
    private long duration;
    private boolean open;

    public long getDuration() {
        return duration;
    }

    public boolean isOpen() {
        return open;
    }
}
