package com.allezo.network.protocols;

import com.allezo.network.ESReply;

/**
 * response-data为当前时间戳。
 */
public class GetTimeReply extends ESReply<String> {
}
