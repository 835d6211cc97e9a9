/*
 * Request body for the version lookup, adding app type, version and platform to PackageBase. The
 * constructor fills app type and platform, so callers usually only need to set the version before
 * sending.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class UpdateVersionRequestPackage extends PackageBase {
	
	@SerializedName("app-type")
	private String appType;
	private String version;
	private String platform;

	/**
	 * Defaults apply only at construction; a later setter call or Gson deserialization can replace
	 * them, and version stays null until it is set.
	 */
	public UpdateVersionRequestPackage() {
		appType = "yxf";
		platform = "Android";
	}

	public String getAppType() {
		return appType;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
