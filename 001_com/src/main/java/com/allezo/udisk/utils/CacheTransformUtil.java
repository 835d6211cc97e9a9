/*
 * Parses cached JSON responses with one shared Gson into Result wrappers and pulls out their
 * payloads, using null to mean the text is unusable. saveAdCache feeds a parsed ad list into
 * CacheManager under a play-scene key.
 */
package com.allezo.udisk.utils;

import androidx.annotation.Nullable;

import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class CacheTransformUtil {
	public static Gson GSON = new Gson();


	@Nullable
	public static Object textToObj(String cacheText, Type type) {
		try {
			return GSON.fromJson(cacheText, type);
		} catch (JsonSyntaxException e) {
			Logger.error("getCacheObj fromJson error", e);
		}
		return null;
	}

	@Nullable
	public static AdListResponse getAdCache(String cache) {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds the payload
		// as AdListResponse rather than as generic maps.
		Type type = new TypeToken<Result<AdListResponse>>() {
		}.getType();
		Result<AdListResponse> result = (Result<AdListResponse>) textToObj(cache, type);
		if (result == null || !result.isSuccess()) {
			Logger.warn("getAdReplyPackageResult == null || !getAdReplyPackageResult.isOK()");
			return null;
		}
		return result.getPayload();
	}

	/**
	 * Nothing is saved when parsing fails or the result is not successful, so any existing cached
	 * list for that scene stays as it was.
	 */
	public static void saveAdCache(String cacheText, int resolutionPlayScene) {
		AdListResponse adListResponse = getAdCache(cacheText);
		if (adListResponse != null) {
			CacheManager.getInstance().saveAdList(resolutionPlayScene, adListResponse);
		}
	}

	@Nullable
	public static List<TemplatePackage> getCacheTemplateList(String cacheText) {
		Type type = new TypeToken<Result<List<TemplatePackage>>>() {
		}.getType();
		Result<List<TemplatePackage>> result = (Result<List<TemplatePackage>>) textToObj(cacheText, type);
		if (result != null && result.isSuccess()) {
			List<TemplatePackage> packageList = result.getPayload();
			// An empty payload yields null rather than an empty list.
			if (packageList == null || packageList.isEmpty()) {
				Logger.warn("packageList == null || packageList.isEmpty()");
				return null;
			}
			List<TemplatePackage> templatePackages = new ArrayList<>();
			// Null entries and packages with no components are dropped; if every entry is dropped,
			// an empty list is returned, not null.
			for (TemplatePackage templatePackage : packageList) {
				if (templatePackage == null) {
					Logger.warn("for . templatePackage == null");
					continue;
				}
				if (AppUtils.isCollectionEmpty(templatePackage.getComponents())) {
					Logger.warn("templateId : " + templatePackage.getId() + " Util.isEmpty(components)");
					continue;
				}
				templatePackages.add(templatePackage);
			}
			return templatePackages;
		}
		Logger.warn("result == null || !result.isOK()");
		return null;
	}

}
