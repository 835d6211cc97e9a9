/*
 * Sender codes stored in Command.remote: 1 for server, 2 for Android gateway.
 */
package com.allezo.yixinfa.bean;

public enum MessageSource {
    SERVER(1), // 服务端
    ANDROID(2), // 安卓网关
    ;

    private int remote;

    MessageSource(int remote) {
        this.remote = remote;
    }

    public int remote() {
        return remote;
    }
}
