/*
 * Shows a FileContent's local file inside a TbsReaderView slot: newContentView creates the reader
 * and keeps it in a field, and setupContentView gives it the file path, a temp folder and a format
 * taken from the file extension. onDetachedFromWindow stops the reader when the view leaves the
 * window.
 */
package com.allezo.component_widget.wps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;
import com.tencent.smtt.sdk.TbsReaderView;

import app.log.Logger;

public class WpsControl extends BasicSlotView<FileContent> {
    /**
     * Kept so onDetachedFromWindow can stop the reader; stays null until newContentView has run.
     */
    private TbsReaderView tbsReaderView;

    public WpsControl(Context context) {
        super(context);
    }

    /**
     * Returns the text after the last dot, so "/sdcard/doc/report.pdf" gives "pdf"; with no dot,
     * lastIndexOf gives -1 and the whole path comes back.
     */
    private String parseFormat(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    @Override
    protected View newContentView() {
        tbsReaderView = new TbsReaderView(getContext(), null);
        return tbsReaderView;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected void setupContentView(View widget, FileContent content) {
        if (widget instanceof TbsReaderView) {
            Bundle bundle = new Bundle();
            // 设置插件渲染的文件地址即可打开文件
            bundle.putString("filePath", content.file.getAbsolutePath());
            // The reader's scratch folder is a "TbsReaderTemp" directory next to the opened file.
            bundle.putString("tempPath", content.file.getParent() + "/TbsReaderTemp");
            String format = parseFormat(content.file.getAbsolutePath());
            ComponentManager.getInstance().getAssist().updateLastModified(content.file);
            TbsReaderView tbsReaderView = (TbsReaderView) widget;
            // preOpen checks the format first; openFile runs only when preOpen reports support,
            // and otherwise only the format is logged.
            if (tbsReaderView.preOpen(format, false)) {
                tbsReaderView.openFile(bundle);
            } else {
                Logger.error("WpsControl : preOpen unSport " + format);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }


}
