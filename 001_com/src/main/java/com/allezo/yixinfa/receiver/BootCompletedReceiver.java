package com.allezo.yixinfa.receiver;

/**
 * 开机广播
 */
public class BootCompletedReceiver extends BaseReceiver {

}
