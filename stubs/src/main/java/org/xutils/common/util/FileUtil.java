package org.xutils.common.util;

import java.io.File;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

public class FileUtil {

    /** Deletes a file, or a directory with everything in it; true when nothing is left. */
    public static boolean deleteFileOrDir(File path) {
        if (path == null || !path.exists()) {
            return true;
        }
        if (path.isFile()) {
            return path.delete();
        }
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFileOrDir(file);
            }
        }
        return path.delete();
    }
}
