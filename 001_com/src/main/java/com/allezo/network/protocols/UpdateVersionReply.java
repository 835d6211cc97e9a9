package com.allezo.network.protocols;

import com.allezo.network.ESReply;

/**
 * 
 * 版本信息返回
 * 
 */
public class UpdateVersionReply extends ESReply<UpdateVersionReplyPackage> {

}
