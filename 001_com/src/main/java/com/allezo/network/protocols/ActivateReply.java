/*
 * Binds the generic ESReply type to an ActivateReplyPackage payload and declares nothing of its
 * own.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class ActivateReply extends ESReply<ActivateReplyPackage> {
}
