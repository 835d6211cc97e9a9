package com.allezo.network.protocols;

import com.allezo.network.ReplyBase;

/**
 * 第三方广告曝光追踪
 */
public class GetRtbTrackUrlReply extends ReplyBase {
}
