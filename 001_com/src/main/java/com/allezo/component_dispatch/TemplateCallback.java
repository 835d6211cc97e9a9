/*
 * Callback asked to show a template view of a given type, split or not.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.v2.TemplateView;

public interface TemplateCallback {
    void showTemplate(int templateType, TemplateView view, boolean isSplit);
}
