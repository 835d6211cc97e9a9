package org.xutils.http.loader;

import org.xutils.common.Callback;
import org.xutils.http.request.UriRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

/**
 * Downloads to params' save path: the bytes go to "<path>.tmp", which is renamed to the path when complete. With
 * auto-resume a leftover temp file is continued with a Range request (a 206 reply is appended, a 200 reply
 * starts over, a 416 reply means the temp file is already whole).
 */
public class FileLoader extends Loader<File> {

    @Override
    public Loader<File> newInstance() {
        return new FileLoader();
    }

    @Override
    public File load(UriRequest request) throws Throwable {
        File saveFile = new File(params.getSaveFilePath());
        File tempFile = new File(saveFile.getPath() + ".tmp");
        File dir = saveFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long range = 0;
        if (params.isAutoResume() && tempFile.exists()) {
            range = tempFile.length();
        } else {
            tempFile.delete();
        }
        if (range > 0) {
            params.setHeader("Range", "bytes=" + range + "-");
        }
        if (progressHandler != null && !progressHandler.updateProgress(0, 0, false)) {
            throw new Callback.CancelledException("download stopped!");
        }
        request.sendRequest();
        int code = request.getResponseCode();
        if (code == 416 && range > 0) {
            // the range starts at the end: the temp file is already whole
            return commit(tempFile, saveFile);
        }
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + request.getRequestUri());
        }
        boolean append = code == 206;
        long current = append ? range : 0;
        long contentLength = request.getContentLength();
        long total = contentLength < 0 ? -1 : current + contentLength;
        try (InputStream in = request.getInputStream();
             OutputStream out = new FileOutputStream(tempFile, append)) {
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                if (progressHandler != null && !progressHandler.updateProgress(total, current, false)) {
                    throw new Callback.CancelledException("download stopped!");
                }
            }
        }
        if (progressHandler != null) {
            progressHandler.updateProgress(total, current, true);
        }
        return commit(tempFile, saveFile);
    }

    private static File commit(File tempFile, File saveFile) throws IOException {
        if (saveFile.exists()) {
            saveFile.delete();
        }
        if (!tempFile.renameTo(saveFile)) {
            throw new IOException("rename failed: " + tempFile + " -> " + saveFile);
        }
        return saveFile;
    }
}
