/*
 * Download callback that passes an empty string and true to its parent and overrides nothing.
 */
package com.allezo.yixinfa.bean.compat;

import com.allezo.component_download.DownloadCallback;

public class IgnoreCallback extends DownloadCallback {
    public IgnoreCallback() {
        super("", true);
    }
}
