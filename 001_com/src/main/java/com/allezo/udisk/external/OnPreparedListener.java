package com.allezo.udisk.external;

import java.util.ArrayList;

/**
 * <p>
 * 说明: 外部存储 文件资源结合
 */
public interface OnPreparedListener {

    /**
     * Called when the resources are prepared
     */
    void OnPrepared(boolean hasRes, ArrayList<ExternalResInfo> resInfos);
}
