/*
 * Region content holding only a background file, which it passes to FileContent; it adds no
 * fields.
 */
package com.allezo.component.beans.contents;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 投屏 区域内容
 */

public class ThrowingScreenContent extends FileContent implements IContent {
    public ThrowingScreenContent(@NonNull File bgFile) {
        super(bgFile);
    }
}
