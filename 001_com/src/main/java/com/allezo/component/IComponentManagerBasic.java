package com.allezo.component;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.allezo.component.beans.Data;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IScreenData;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.component.beans.SerializableParser;

import java.util.List;

/**
 * Core manager operations: setup, full or per-slot data updates, and queries on what each slot
 * plays.
 */
interface IComponentManagerBasic {

    /**
     * 返回上一页
     * @param screenId 版面索引
     */
    void back(int screenId);
    /**
     * 获取数据备份
     *
     * @return 数据备份
     */
    ArrayMap<Integer, Data> getDataBak();

    /**
     * 初始化
     *
     * @param screenDataList 版面数据
     * @param dataList       栏位数据
     * @return 版面列表
     */
    List<ScreenView> init(@NonNull List<IScreenData> screenDataList, @NonNull List<Data> dataList);

    /**
     * 初始化上下文
     *
     * @param context 上下文
     */
    void initContext(Context context);

    /**
     * 设置栏位数量监听器
     *
     * @param onSlotCountListener slot数量监听
     */
    void setOnSlotCountListener(OnSlotCountListener onSlotCountListener);

    /**
     * 设置旋转角度
     *
     * @param rotation 旋转角度枚举
     */
    void setRotation(Rotation rotation);

    /**
     * 设置旋转角度，视频为全屏显示
     * @param rotation 旋转角度枚举
     * @param width 视频需要显示宽度
     * @param height 视频需要显示高度
     */
    void setRotation(Rotation rotation, float width, float height);

    /**
     * 设置栏位序列化协议解析器
     *
     * @param serializableParser 用户自定义解析器
     */
    void setSerializableParser(SerializableParser serializableParser);

    /**
     * 全量更新
     */
    void sync();

    /**
     * 更新单个栏位数据
     *
     * @param index 待更新栏位索引
     * @param data  更新数据
     */
    void update(int index, @NonNull Data data);


    /**
     * 更新单个栏位数据
     *
     * @param slotData 待更新栏位
     */
    void update(ISlotData slotData);

    /**
     * 更新单个栏位数据
     *
     * @param slotData 待更新栏位
     * @param data     更新数据
     * @param forced   是否强制覆盖之前的策略，比如：之前计划替播，现在如果一个栏位是需要占屏的，那么是否强制覆盖播放呢？
     */
    void update(@NonNull ITemplateData slotData, @NonNull Data data, boolean forced);


    /**
     * 获取可播放列表
     *
     * @param slotView 栏位视图
     * @return 可播放列表
     */
    List<IDisplayData> getPlayDisplayList(BasicSlotView slotView);

    /**
     * Parallel to getPlayDisplayList, returning a slot's normal display list.
     */
    List<IDisplayData> getNormalDisplayList(BasicSlotView slotView);

    /**
     * 获取可展示的栏位视图
     *
     * @return 展示的栏位视图
     */
    List<BasicSlotView> getDisplaySlotViews();

}
