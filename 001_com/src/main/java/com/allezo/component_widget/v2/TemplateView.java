/*
 * A black FrameLayout whose direct children are a template's slot views. It stores the template
 * data and passes pause and start calls on to each BasicSlotView child. Identity follows the data:
 * once data is set, hashCode mixes the screen id and template id. equals only compares hash codes,
 * so two views showing the same screen and template count as equal. Before any data is set, the
 * view falls back to the default identity hash.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.concurrent.DeviceUtils;
import app.log.Logger;

public class TemplateView extends FrameLayout {
    public final static String TAG = TemplateView.class.getSimpleName();
    /**
     * This is copied from the data in setTemplateData and stays 0 until then.
     */
    private int templateId;//记录模板id
    //记录模板数据
    private ITemplateData templateData;

    public TemplateView(Context ctx) {
        super(ctx);
        setBackgroundColor(Color.BLACK);
    }

    //比较两个模板视图
    @Override
    public boolean equals(Object obj) {
        //需要同时确保对象存在且类型相等
        return (obj != null) && (obj instanceof TemplateView) && (obj.hashCode() == hashCode());
    }


    /**
     * Returns null when there are no children at all. When children exist but none is a
     * BasicSlotView, it returns an empty list instead, so callers check for both. Children of
     * other types are skipped.
     */
    public List<BasicSlotView> getSlotViewList(){
        int count = getChildCount();
        if(count==0)
            return null;
        List<BasicSlotView> slotViewList = new ArrayList<>();
        View slotView;
        for(int i=0;i<count;i++){
            slotView = getChildAt(i);
            if(slotView==null)
                continue;
            if(slotView instanceof BasicSlotView){
                slotViewList.add((BasicSlotView) slotView);
            }
        }
        return slotViewList;
    }

    public ITemplateData getTemplateData() {
        return templateData;
    }

    public int getTemplateId() {
        return  templateId;
    }

    /**
     * Without data, this stays the FrameLayout hash, so equals then matches only views with equal
     * default hashes.
     */
    @Override
    public int hashCode() {
        if(templateData==null)
            return super.hashCode();//返回超类的hashcode值
        else
            return DeviceUtils.hashAll(templateData.getScreenId(), templateData.getTemplateId());
    }


    /**
     * Each slot child gets onPause; a view with no slot children does nothing.
     */
    public void onPause() {
        List<BasicSlotView> slotViewList = this.getSlotViewList();
        if(slotViewList==null || slotViewList.isEmpty())
            return;
        for(BasicSlotView slotView:slotViewList){
            slotView.onPause();
        }
    }


    /**
     * This is the resume path: each slot child gets onResume, not onStart.
     */
    public void onStart() {
        List<BasicSlotView> slotViewList = this.getSlotViewList();
        if(slotViewList==null || slotViewList.isEmpty())
            return;
        for(BasicSlotView slotView:slotViewList){
            slotView.onResume();
        }
    }

    /**
     * Null data is logged and ignored, so the earlier data and id stay in place.
     */
    public void setTemplateData(ITemplateData templateData) {
        if(templateData==null){
            Logger.error(TAG,"设置模板数据为null");
            return;
        }
        this.templateData = templateData;
        this.templateId = templateData.getTemplateId();//设置模板id
    }
}
