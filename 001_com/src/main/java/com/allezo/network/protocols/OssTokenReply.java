/*
 * Reply whose data is parsed as an OssTokenReplyPackage of storage credentials.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class OssTokenReply extends ESReply<OssTokenReplyPackage> {
}
