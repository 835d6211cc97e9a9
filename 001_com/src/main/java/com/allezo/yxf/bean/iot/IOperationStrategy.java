package com.allezo.yxf.bean.iot;

import android.content.Context;

/**
 * des 业务策略
 */

public interface IOperationStrategy<T> {
    /**
     * 消息策略处理
     * onSetup
     */
    void onSetup(Context context, T actionObj);
}
