package com.tencent.smtt.sdk;

// Stand-in for the Tencent TBS SDK's document reader (served, but it renders with the X5 core, which it downloads from
// its maker's servers and which can't be had here): a plain view that shows the opened document's file name.

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    /** The reader's callback to its host; WpsControl passes none. */
    public interface ReaderCallback {
    }

    /** The document kinds of the player's document slot: PDF, WORD, EXCEL and PPT. */
    private static final List<String> FORMATS = List.of("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    private final TextView name;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the reader opens files of this extension. */
    public boolean preOpen(String format, boolean download) {
        return FORMATS.contains(format.toLowerCase(Locale.ROOT));
    }

    /** Opens the document at the bundle's "filePath": shows its file name. */
    public void openFile(Bundle bundle) {
        name.setText(new File(bundle.getString("filePath")).getName());
    }

    /** Closes the document; this stand-in holds nothing open. */
    public void onStop() {
    }
}
