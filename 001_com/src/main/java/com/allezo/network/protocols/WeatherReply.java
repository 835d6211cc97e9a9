package com.allezo.network.protocols;

import com.allezo.network.ESReply;

/**
 * 
 * 天气返回 同意处理 [json字符串格式没有统一]
 *
 */
public class WeatherReply extends ESReply<WeatherReplyPackage> {

}
