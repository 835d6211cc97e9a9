package com.allezo.component;

import android.app.Activity;

import com.allezo.component.beans.IDisplayData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Extensions shared by managers: listeners, queue appends, and the activity dependency.
 */
interface IExtend {

    /**
     * 添加栏位播放监听,注意:外界不需要手动移除监听
     * @param onDisplayListener 播放监听
     */
    void addOnDisplayListener(ComponentManager.OnDisplayListener onDisplayListener);
    /** 添加播放队列
     * @param slotView 栏位视图
     * @param displayData 播放数据
     */
    void append2PlayQueue(BasicSlotView slotView, List<IDisplayData> displayData);

    /** 添加播放队列
     * @param slotView 栏位视图
     * @param displayData 播放数据
     * @param unInclude 希望被排除的数据
     */
    void append2PlayQueueExclude(BasicSlotView slotView, List<IDisplayData> displayData,
    IDisplayData unInclude);
    /**
     * 依赖Activity
     */
    void dependence(WeakReference<Activity> activityWeakReference);
}
