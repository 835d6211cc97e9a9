/*
 * Reads the registration reply saved as idconf/id.json and parses it into a RegisterReplyPackage.
 * Unlike HttpCache, the file is left in place after reading.
 */
package com.allezo.yxf.cache.legacy;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import com.allezo.yxf.bean.legacy.RegisterReplyPackage;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;

@Deprecated
public class IdFileCache {
    /**
     * The file is resolved under the "idconf" directory returned by AppUtils.getCacheDirectory,
     * and its existence is not checked here.
     */
    public static File getIdFile(Context context) {
        File idDirectory = AppUtils.getCacheDirectory(context, "idconf");
        File idFile = new File(idDirectory, "id.json");
        return idFile;
    }

    /**
     * Returns null for a missing file, a zero-length file, empty text or malformed JSON.
     */
    static RegisterReplyPackage getRegisterReplyPackage(Context context) {
        File idFile = getIdFile(context);
        Logger.debug("获取IdFileCache.RegisterReplyPackage : " + idFile.getAbsolutePath());

        if (!idFile.exists() || idFile.length() == 0) {
            Logger.warn("!idFile.exists() || idFile.length() == 0");
            return null;
        }

        String textContent = AppUtils.readTextFile(idFile);
        if (TextUtils.isEmpty(textContent)) {
            Logger.warn("TextUtils.isEmpty(textContent)");
            return null;
        }
        try {
            return new Gson().fromJson(textContent, RegisterReplyPackage.class);
        } catch (JsonSyntaxException e) {
            Logger.error("getRegisterReplyPackage.fromJson error ", e);
            e.printStackTrace();
            return null;
        }
    }
}
