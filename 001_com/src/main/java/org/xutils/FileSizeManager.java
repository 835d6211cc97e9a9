/*
 * Holds a single process-wide callback, reached through one eagerly created instance, that callers
 * set and read to pass on a file path, its content length and a CRC-64 value.
 */
package org.xutils;

public class FileSizeManager {
    private ContentLengthCallback callback;
    public final static String[] CRC64_HEADER_WHITE_ARRAY = new String[] {"x-oss-hash-crc64ecma"};
    private FileSizeManager(){ }
    private static final FileSizeManager mFileSizeManager = new FileSizeManager();

    public ContentLengthCallback getCallback() {
        return callback;
    }

    /**
     * Replaces any earlier callback, since only one is held; passing null clears it.
     */
    public void setCallback(ContentLengthCallback callback) {
        this.callback = callback;
    }

    public static FileSizeManager getInstance(){
        return mFileSizeManager;
    }


    public interface ContentLengthCallback{
        void callback(String filePath, long contentLength, String xCRc64);
    }
}
