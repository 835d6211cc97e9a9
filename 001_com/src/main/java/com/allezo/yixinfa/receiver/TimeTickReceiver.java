/*
 * Receiver without its own logic; BaseReceiver passes its broadcasts to the application.
 */
package com.allezo.yixinfa.receiver;

public class TimeTickReceiver extends BaseReceiver {

}
