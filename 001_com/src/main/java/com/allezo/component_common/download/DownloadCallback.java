/*
 * Single completion hook reporting a download's outcome, resulting file, status code and message.
 */
package com.allezo.component_common.download;

import java.io.File;

public interface DownloadCallback {
    void onComplete(boolean success, File file, int code, String msg);
}
