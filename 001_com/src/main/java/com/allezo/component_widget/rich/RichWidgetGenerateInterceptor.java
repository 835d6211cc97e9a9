/*
 * Handles the "RICH" content type. Each request creates a new RichAdControl and records it, so
 * other code can reach the controls that are still alive.
 */
package com.allezo.component_widget.rich;

import android.content.Context;

import com.allezo.component_widget.rich.content.RichAdContent;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

public abstract class RichWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<RichAdContent> {

    /**
     * This class only adds to the set. Soft references let the collector reclaim controls, so
     * anyone reading it must skip entries whose get returns null.
     */
    public final Set<SoftReference<RichAdControl>> richAdControls = new HashSet<>();


    @Override
    public BasicSlotView onInterceptor(Context context) {
        RichAdControl richAdControl = new RichAdControl(context);
        richAdControls.add(new SoftReference<>(richAdControl));
        return richAdControl;
    }


    @Override
    public String[] supportType() {
        return new String[]{"RICH"};
    }
}
