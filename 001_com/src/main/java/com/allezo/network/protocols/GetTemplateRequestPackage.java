package com.allezo.network.protocols;

/**
 * 获取模板列表的参数，现在留空。
 * @see GetTemplateRequest
 */
public class GetTemplateRequestPackage extends PackageBase {
}
