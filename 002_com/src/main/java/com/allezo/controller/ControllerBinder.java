package com.allezo.controller;

import android.content.Context;
import android.os.RemoteException;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ControllerBinder extends IInternalController.Stub {
    private Context appContext;
    private IController controller;

    public ControllerBinder(Context appContext, IController controller) {
        this.appContext = appContext;
        this.controller = controller;
    }

    @Override
    public void setVolume(int value, InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.setVolume(appContext, value, new CallbackAdapter(callback));
        }
    }

    @Override
    public void setBrightness(int value, InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.setBrightness(appContext, value, new CallbackAdapter(callback));
        }
    }

    @Override
    public void reboot(InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.reboot(appContext, new CallbackAdapter(callback));
        }
    }

    @Override
    public void shutdown(InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.shutdown(appContext, new CallbackAdapter(callback));
        }
    }

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    // 延迟1秒后再设置定时开关机
    @Override
    public void setPowerOnOff(final int mode, final long offTime, final long onTime, final InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        Calendar offTimeCalendar = Calendar.getInstance();
                        offTimeCalendar.setTimeInMillis(offTime);
                        Calendar onTimeCalendar = Calendar.getInstance();
                        onTimeCalendar.setTimeInMillis(onTime);
                        controller.setPowerOnOff(appContext, mode, offTimeCalendar, onTimeCalendar, new CallbackAdapter(callback));
                    }
                }
            });

        }
    }

    @Override
    public void cancelPowerOnOff(InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.cancelPowerOnOff(appContext, new CallbackAdapter(callback));
        }
    }

    @Override
    public void screenshot(String filePath, InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.screenshot(appContext, filePath, new CallbackAdapter(callback));
        }
    }

    @Override
    public void firmwareUpdate(String filePath, InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.firmwareUpdate(appContext, filePath, new CallbackAdapter(callback));
        }
    }

    @Override
    public void firmwareReset(InternalCallback callback) throws RemoteException {
        if (this.controller != null) {
            this.controller.firmwareReset(appContext, new CallbackAdapter(callback));
        }
    }

    @Override
    public Unique getUnique() throws RemoteException {
        if (this.controller != null) {
            return this.controller.getUnique(appContext);
        }
        return null;
    }

    @Override
    public String getAccount() throws RemoteException {
        if (this.controller != null) {
            return this.controller.getAccount(appContext);
        }
        return null;
    }

    @Override
    public int getReportPeriod() throws RemoteException {
        if (this.controller != null) {
            return this.controller.getReportPeriod(appContext);
        }
        return 1;
    }

    @Override
    public int getPullUpPeriod() throws RemoteException {
        if (this.controller != null) {
            return this.controller.getPullUpPeriod(appContext);
        }
        return 30;
    }

    @Override
    public boolean isDisableBootUp() throws RemoteException {
        if (this.controller != null) {
            return this.controller.isDisableBootUp(appContext);
        }
        return false;
    }

    @Override
    public boolean interceptInstallApk(String filePath) throws RemoteException {
        if (this.controller != null) {
            return this.controller.interceptInstallApk(appContext, filePath);
        }
        return false;
    }

    @Override
    public boolean isSupportMultiple() throws RemoteException {
        if (this.controller != null) {
            return this.controller.isSupportMultiple(appContext);
        }
        return false;
    }

    @Override
    public boolean settingRestart(SRBean srb) throws RemoteException {
        return false;
    }
}
