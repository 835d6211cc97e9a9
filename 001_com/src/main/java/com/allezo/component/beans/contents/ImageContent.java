/*
 * Image content that stores its file through the FileContent constructor and adds no state of its
 * own.
 */
package com.allezo.component.beans.contents;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Desc: 图片内容
 *
 */

public class ImageContent extends FileContent implements IContent {

    public ImageContent(@NonNull File imgFile) {
        super(imgFile);
    }
}
