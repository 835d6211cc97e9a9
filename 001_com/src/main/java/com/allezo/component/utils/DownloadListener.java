/*
 * Callback receiving a finished download's file; the interface extends Serializable.
 */
package com.allezo.component.utils;

import java.io.File;
import java.io.Serializable;

/**
 * @Description 广告模板/素材下载监听
 */

public interface DownloadListener extends Serializable {
    void onFinished(File file);
}
