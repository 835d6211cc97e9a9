/*
 * Holds the URL a web slot loads.
 */
package com.allezo.component_widget.web;

import com.allezo.component_widget.v2.IContent;

public class WebContent implements IContent {

    public String url;

    public WebContent(String url) {
        this.url = url;
    }
}
