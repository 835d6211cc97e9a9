package com.allezo.yixinfa.j0;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.KeepPackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import app.log.Logger;

/**
 * 板卡应用（com.allezo.boardcard.imp）：查询安装信息、托管保活
 */
public class BoardCardManager {
    public static final String BOARD_CARD_PACKAGE = "com.allezo.boardcard.imp";

    private static final BoardCardManager instance = new BoardCardManager();

    public static BoardCardManager getInstance() {
        return instance;
    }

    /**
     * @return 板卡应用的包信息，未安装时为 null
     */
    public PackageInfo getBoardCardInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(BOARD_CARD_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onPackageChanged(String packageName) {
        if (BOARD_CARD_PACKAGE.equals(packageName)) {
            Logger.info("board card installed, keep alive");
            sendKeepAlive();
        }
    }

    /**
     * 按当前配置托管保活
     */
    public void sendKeepAlive() {
        EsApplication app = EsApplication.getInstance();
        AppUtils.startMainPluginService(app, CacheManager.getInstance().getAppConfig().getPullUpPeriod());
    }

    /**
     * 自杀前托管保活，由板卡应用重新拉起
     */
    public void sendTempKeepAlive() {
        EsApplication app = EsApplication.getInstance();
        int duration = CacheManager.getInstance().getAppConfig().getPullUpPeriod();
        AppUtils.sendKeepLiveBroadcast(app, new KeepPackage(duration, true, app.getPackageName()));
    }
}
