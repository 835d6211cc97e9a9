package com.allezo.network.protocols;

/**
 * 在线广告。
 */
public class GetTempatesAdsRequestPackage extends PackageBase{
}
