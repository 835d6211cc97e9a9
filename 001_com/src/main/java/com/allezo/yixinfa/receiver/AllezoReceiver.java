/*
 * Receiver with no behaviour of its own; BaseReceiver hands every broadcast to the application.
 */
package com.allezo.yixinfa.receiver;

public class AllezoReceiver extends BaseReceiver {

}
