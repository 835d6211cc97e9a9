/*
 * Reply to the second-phase alarm upload, with its data left as a plain Object.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

public class AlarmTwoCollectReply extends ESReply<Object> {
}
