/*
 * Base interceptor with defaults: getUrls gives null and every content counts as valid. Subclasses
 * supply the other methods, such as the supported types.
 */
package com.allezo.component_widget.v2;

public abstract class SimpleWidgetGenerateInterceptor<Content extends IContent>
        implements WidgetGenerateInterceptor<Content> {

    @Override
    public String[] getUrls(final Content content) {
        return null;
    }

    @Override
    public boolean isValidContent(final Content content) {
        return true;
    }

}
