/*
 * Request whose action path is the version lookup, sending an UpdateVersionRequestPackage body.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 
 * 从服务器更新版本 请求
 * 
 */

public class UpdateVersionRequest extends ESRequest<UpdateVersionRequestPackage> {

	@Override
	public String actionParam() {
		return "/version.shtml?";
	}

}
