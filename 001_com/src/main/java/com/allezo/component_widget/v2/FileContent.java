/*
 * Remote file reference holding the url, its expected MD5 and the local File resolved once through
 * url2File; the assist must exist first, and file may be null.
 */
package com.allezo.component_widget.v2;

import java.io.File;

public class FileContent implements IContent {
    public String fileMd5;
    public File file;

    public String url;

    public FileContent(final String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
        this.file = ComponentManager.getInstance()
                                    .getAssist()
                                    .url2File(this.url);
    }

}
