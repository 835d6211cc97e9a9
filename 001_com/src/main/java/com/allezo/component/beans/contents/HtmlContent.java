/*
 * File-backed content that passes its HTML file straight to FileContent.
 */
package com.allezo.component.beans.contents;

import java.io.File;

public class HtmlContent extends FileContent {
    public HtmlContent(File htmlFile) {
        super(htmlFile);
    }
}
