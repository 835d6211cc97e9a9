/*
 * Holds a video resource: the main file data passed to the superclass, plus a cover image URL, its
 * Md5, a mute flag and the cover's local file.
 */
package com.allezo.component_widget.vdo;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;

import java.io.File;

//视频资源内容
public class VideoContent extends FileContent {

    public String coverFileUrl;//视频封面URL
    public String coverFileMd5;//视频封面Md5值
    public boolean isMutePlay;// 是否静音播放
    public File coverFile;//视频封面本地文件

    public VideoContent(String url, String fileMd5, String coverFileUrl, String coverFileMd5,boolean isMutePlay) {
        super(url, fileMd5);
        this.coverFileUrl = coverFileUrl;
        this.coverFileMd5 = coverFileMd5;
        this.isMutePlay = isMutePlay;
        // The cover file is resolved once here, so later changes to coverFileUrl do not update
        // coverFile.
        this.coverFile = ComponentManager.getInstance().getAssist().url2File(coverFileUrl);
    }

}
