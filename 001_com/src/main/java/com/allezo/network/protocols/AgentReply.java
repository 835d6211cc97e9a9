/*
 * Binds ESReply to an AgentReplyPackage payload and adds nothing else.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class AgentReply extends ESReply<AgentReplyPackage> {
}
