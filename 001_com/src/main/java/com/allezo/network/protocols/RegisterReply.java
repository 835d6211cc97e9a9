/*
 * Reply whose data is parsed as a RegisterReplyPackage with the device's identifiers.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class RegisterReply extends ESReply<RegisterReplyPackage> {

}
