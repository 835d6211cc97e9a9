/*
 * Single-method hook given a url, byte counts, offset and state.
 */
package com.allezo.component_common.download;

public interface DownloadInterceptor {
    boolean intercept(String url, long total, long current, long offset, int state);
}
