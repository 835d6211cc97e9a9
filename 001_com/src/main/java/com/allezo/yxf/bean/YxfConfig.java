/*
 * Builds an AppConfig, either a fresh default or one parsed by Gson from the bundled config.json
 * asset. The parsed values are also copied into the static AppConfig.defConfig.
 */
package com.allezo.yxf.bean;

import android.content.Context;

import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import app.log.Logger;

public class YxfConfig {
    public AppConfig defaultConfig() {
        return new AppConfig();
    }

    //从assets中拿配置文件
    AppConfig readYxfConfig(Context context) {
        AppConfig defConfig = null;
        String configText;
        try {
            // Opens config.json from the app's assets and reads it into a string.
            configText = AppUtils.readTextStream(context.getAssets().open("config.json"));
            defConfig = new Gson().fromJson(configText, AppConfig.class);
            // Sets the version to 201 after parsing, overriding any version in the file.
            defConfig.setConfigVersion(201L);
            // Copies the parsed values into the static default config. If either caught exception
            // occurs, this step is skipped and the method returns null.
            AppConfig.defConfig.copyBy(defConfig);
            Logger.debug("defConfig : " + AppConfig.defConfig.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("获取默认配置失败", e);
        } catch (JsonSyntaxException exception) {
            Logger.error("解析默认配置失败", exception);
        }
        return defConfig;
    }
}
