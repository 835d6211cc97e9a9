/*
 * Supplies the application and directories that ComponentHub needs before it builds services.
 */
package com.allezo.component_common;

import android.app.Application;

public interface ConfigProvider {
    Application getApplication();

    String getDownloadDir();

    String getCacheDir();
}
