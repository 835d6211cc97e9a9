/*
 * Image slot content, adding nothing to FileContent beyond a distinct type.
 */
package com.allezo.component_widget.img;

import com.allezo.component_widget.v2.FileContent;

/**
 * 功能描述: 图片Content
 */
public class ImageContent extends FileContent {

    public ImageContent(String fileUrl, String fileMd5) {
        super(fileUrl, fileMd5);
    }
}
