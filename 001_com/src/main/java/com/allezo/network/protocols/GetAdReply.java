/*
 * Reply whose data is parsed as a GetAdReplyPackage of grouped ad lists.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class GetAdReply extends ESReply<GetAdReplyPackage> {

}
