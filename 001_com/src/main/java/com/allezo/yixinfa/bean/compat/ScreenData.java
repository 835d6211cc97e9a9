/*
 * Wraps one template package as screen data, reporting its screen number and wrapping the same
 * package as template data.
 */
package com.allezo.yixinfa.bean.compat;

import com.allezo.component.beans.IScreenData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.network.protocols.TemplatePackage;

import java.util.ArrayList;
import java.util.List;

public class ScreenData implements IScreenData {
    private TemplatePackage templatePackage;

    public ScreenData(TemplatePackage templatePackage) {
        this.templatePackage = templatePackage;
    }

    public static List<IScreenData> asScreenDataList(List<TemplatePackage> list) {
        // A null list yields null, while each element, even null, gets its own wrapper.
        if (list == null) {
            return null;
        }
        List<IScreenData> screenDataList = new ArrayList<>();
        for (TemplatePackage templatePackage : list) {
            screenDataList.add(new ScreenData(templatePackage));
        }
        return screenDataList;
    }

    @Override
    public int getScreenId() {
        return templatePackage.getScreenNumbe();
    }

    @Override
    public ITemplateData getTemplateData() {
        // A new TemplateData is built on every call, sharing this package.
        return new TemplateData(templatePackage);
    }
}
