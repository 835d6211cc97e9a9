/*
 * Holds a single URL string, set once by the constructor.
 */
package com.allezo.component.beans.contents;

/**
 * Desc: 文件 web
 */
public class WebContent implements IContent {
    public String url;

    public WebContent(String url) {
        this.url = url;
    }
}
