/*
 * Reuses UuidRequestPackage as its body and targets the file-apply action path.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 获取OSS的TOKEN
 */
public class OssTokenRequest extends ESRequest<UuidRequestPackage> {

    @Override
    public String actionParam() {
        return "/file/apply.shtm?";
    }
}
