/*
 * Marker for beans carried as message data; it only adds Serializable.
 */
package com.allezo.yixinfa.bean;

import java.io.Serializable;

public interface IPayload extends Serializable {
    // 消息数据包装器。
}
