/*
 * Callback given the url and saved file after a successful download.
 */
package com.allezo.component_common.download;

import java.io.File;

public interface DownloadSuccessListener {

    void onDownloaded(String url, File file);
}
