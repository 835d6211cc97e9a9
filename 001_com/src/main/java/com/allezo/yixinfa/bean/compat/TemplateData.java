/*
 * Adapts a template package to template data: its size comes from the package, its origin is fixed
 * at 0,0, and its slots are the package's components wrapped as SlotData. hasNextTemplate reports
 * whether any component has the type "inter".
 */
package com.allezo.yixinfa.bean.compat;

import android.widget.FrameLayout;

import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.component.beans.RichLayoutFactory;
import com.allezo.network.protocols.AdComponent;
import com.allezo.network.protocols.TemplatePackage;

import java.util.List;

public class TemplateData implements ITemplateData {
    public TemplatePackage templatePackage;

    public TemplateData(TemplatePackage templatePackage) {
        this.templatePackage = templatePackage;
    }

    @Override
    public int getScreenId() {
        // A missing package gives screen id 0.
        return templatePackage == null ? 0 : templatePackage.getScreenNumbe();
    }

    @Override
    public List<ISlotData> getSlotDataList() {
        // Builds new SlotData wrappers on each call, so per-slot state such as the cached weather
        // result is not kept between calls; a null component list yields null.
        return SlotData.asSlotDataList(templatePackage.getComponents());
    }

    @Override
    public int getTemplateId() {
        return templatePackage.getId();
    }

    @Override
    public boolean hasNextTemplate() {
        List<AdComponent> components = templatePackage.getComponents();
        // A null or empty component list means no next template.
        if (components == null || components.isEmpty()) {
            return false;
        }
        for (AdComponent component : components) {
            if ("inter".equals(component.getType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int height() {
        return (int) templatePackage.getHeight();
    }

    @Override
    public int left() {
        return 0;
    }

    @Override
    public int top() {
        return 0;
    }

    @Override
    public int width() {
        return (int) templatePackage.getWidth();
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return RichLayoutFactory.createLayoutParams(this);
    }
}
