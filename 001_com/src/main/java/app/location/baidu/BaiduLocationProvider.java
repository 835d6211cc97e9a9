/*
 * Adapts the Baidu LocationClient to the LocationProvider interface. The constructor configures
 * high-accuracy, GPS-enabled, address-resolving fixes repeated at the given interval. setCallback
 * wraps the caller's callback in a Baidu listener, start registers that listener and starts the
 * client, and stop stops the client and then unregisters and drops the listener. So setCallback
 * must be called again before any later start.
 */
package app.location.baidu;

import android.content.Context;

import app.location.core.LocationProvider;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationProvider implements LocationProvider {

    private final LocationClient client;
    private BaiduListener callback;

    /**
     * Options are fully set before the client is created and given them; interval is passed
     * unchanged as the scan span.
     */
    public BaiduLocationProvider(Context context, int interval) {
        final LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(interval);

        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, a five-minute Wi-Fi cache timeout.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);

        client = new LocationClient(context);
        client.setLocOption(option);
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = new BaiduListener(callback);
    }

    @Override
    public void start() {
        // With no callback set, the client still starts but no results are forwarded.
        if (callback != null)
            client.registerLocationListener(callback);
        client.start();
    }

    @Override
    public void stop() {
        client.stop();
        if (callback != null){
            client.unRegisterLocationListener(callback);
            callback = null;
        }
    }

    static class BaiduListener extends BDAbstractLocationListener {

        public BaiduListener(LocationCallback callback) {
            this.callback = callback;
        }

        private LocationCallback callback;

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息

            //获取纬度信息
            double latitude = bdLocation.getLatitude();
            //获取经度信息
            double longitude = bdLocation.getLongitude();
            //获取城市
            String city = bdLocation.getCity();
            //获取定位类型、定位错误返回码
            bdLocation.getLocType();

            // Longitude is passed before latitude, matching the LocationCallback parameter order.
            if (callback != null)
                callback.onLocation(longitude, latitude, city);
        }
    }
}
