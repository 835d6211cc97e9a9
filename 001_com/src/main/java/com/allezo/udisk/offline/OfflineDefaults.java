/*
 * Supplies a default digest for an offline package: the file's byte length as decimal text.
 */
package com.allezo.udisk.offline;

import androidx.annotation.Nullable;

import java.io.File;

public final class OfflineDefaults {
    @Nullable
    public static String getFileMd5(IOffline offline, File file) {
        return String.valueOf(file.length());
    }
}
