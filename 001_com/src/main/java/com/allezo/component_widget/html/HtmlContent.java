/*
 * File content for an HTML package, adding the unpacked folder and its index.html page.
 */
package com.allezo.component_widget.html;

import com.allezo.component_widget.v2.FileContent;

import java.io.File;

/**
 * 功能描述: html文件版本
 */
public class HtmlContent extends FileContent {

    public File dir;//压缩包解压后的文件

    public File indexFile;

    public HtmlContent(String fileUrl, String fileMd5) {
        super(fileUrl, fileMd5);

        String name = file.getName();

        // The folder name is the file name up to its first dot, e.g. "page.v2.zip" gives folder
        // "page"; a name with no dot makes substring throw.
        dir = new File(file.getParentFile(), name.substring(0, name.indexOf(".")));

        indexFile = new File(dir, "index.html");
    }
}
