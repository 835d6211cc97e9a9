package com.allezo.network.protocols;

import com.allezo.network.ESReply;

import java.util.List;

/**
 * 获取第三方广告返回
 */
public class GetRtbAdReply extends ESReply<List<RtbAdItem>> {
}
