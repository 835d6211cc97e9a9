/*
 * Supplies network time from a source node; a returned value of 0 or less counts as a failed
 * fetch.
 */
package com.allezo.component_dispatch_sync;

public interface NetTimeSource {

    /**
     * @return 此次从源节点获取网络时间
     */
    long request();

}
