package com.allezo.network.protocols;

/**
 * @see GetTemplateReply
 */
public class ChangeTemplateReply extends GetTemplateReply {
}
