/*
 * Adapts a TemplatePackage to ITemplateData and tolerates a null package by returning defaults: -1
 * for the ids, 0 for the size, null for the music URL and slot list, and false for
 * hasNextTemplate. The slot list is rebuilt through AdDataConverter from the package's components
 * on each call. Identity rests only on screen id and template id, so wrappers of different
 * packages with equal ids are equal, and so are two wrappers of null.
 */
package com.allezo.yxf.bean.widget;

import androidx.annotation.Nullable;

import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.utils.AdDataConverter;

import java.util.List;

import app.concurrent.DeviceUtils;

public class TemplateData implements ITemplateData {

    public TemplatePackage templatePackage;

    public TemplateData(TemplatePackage templatePackage) {
        this.templatePackage = templatePackage;
    }

    @Override
    public String getBgmUrl() {
        if (templatePackage == null)
            return null;
        return templatePackage.getBgmUrl();
    }

    @Override
    public int getScreenId() {
        if (templatePackage == null)
            return -1;
        return templatePackage.getScreenNumbe();
    }

    @Override
    public List<ISlotData> getSlotDataList() {
        if (templatePackage == null)
            return null;
        return AdDataConverter.toSlotData(templatePackage.getComponents());
    }

    @Override
    public int getTemplateId() {
        if (templatePackage == null)
            return -1;
        return templatePackage.getId();
    }

    @Override
    public boolean hasNextTemplate() {
        // Returns true as soon as one component has type "inter"; a null or empty component list
        // gives false.
        if (templatePackage == null)
            return false;
        List<AdComponent> components = templatePackage.getComponents();
        if (components != null && !components.isEmpty()) {
            for (AdComponent component : components) {
                if ("inter".equals(component.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int height() {
        if (templatePackage == null)
            return 0;
        // Package dimensions are narrowed to int by cast, dropping any fraction; width does the
        // same.
        return (int) templatePackage.getHeight();
    }

    @Override
    public int width() {
        if (templatePackage == null)
            return 0;
        return (int) templatePackage.getWidth();
    }

    /**
     * The template always sits at the origin; only its width and height vary.
     */
    @Override
    public int left() {
        return 0;
    }

    @Override
    public int top() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return other instanceof TemplateData
                && getScreenId() == ((TemplateData) other).getScreenId()
                && getTemplateId() == ((TemplateData) other).getTemplateId();

    }

    @Override
    public int hashCode() {
        // Built from the same two ids that equals compares, so equal wrappers hash alike.
        return DeviceUtils.hashAll(getScreenId(), getTemplateId());
    }

    @Override
    public String toString() {
        return "TemplateData{" +
                "screenId=" + getScreenId() +
                ",templateId=" + getTemplateId() +
                '}';
    }
}
