/*
 * Reply that binds ESReply to a plain Object payload and declares no fields.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class AlarmMediaReply extends ESReply<Object> {

}
