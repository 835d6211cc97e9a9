/*
 * Receiver for offline package JSON, split into ad lists and templates per screen, and closed by
 * done().
 */
package com.allezo.udisk.offline;

public interface OfflineCacheReplace {

    void adCache(String jsonStr);

    void adCache(String jsonStr, int screenNum);

    void mainTemplateCache(String jsonStr);

    void changeTemplateCache(String jsonStr, String screenNum);

    void done();
}
