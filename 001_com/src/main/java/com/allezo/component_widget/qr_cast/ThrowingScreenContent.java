/*
 * Content for the sweepScreen widget, carrying only the url and MD5 that FileContent holds.
 */
package com.allezo.component_widget.qr_cast;

import com.allezo.component_widget.v2.FileContent;

public class ThrowingScreenContent extends FileContent {
     public ThrowingScreenContent(String url, String md5) {
        super(url, md5);
    }
}
