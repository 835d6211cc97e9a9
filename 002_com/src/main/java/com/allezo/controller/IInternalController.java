package com.allezo.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The board-card binder interface the services return from onBind; ControllerBinder implements it.
 */
public interface IInternalController extends IInterface {

    void setVolume(int value, InternalCallback callback) throws RemoteException;

    void setBrightness(int value, InternalCallback callback) throws RemoteException;

    void reboot(InternalCallback callback) throws RemoteException;

    void shutdown(InternalCallback callback) throws RemoteException;

    void setPowerOnOff(int mode, long offTime, long onTime, InternalCallback callback) throws RemoteException;

    void cancelPowerOnOff(InternalCallback callback) throws RemoteException;

    void screenshot(String filePath, InternalCallback callback) throws RemoteException;

    void firmwareUpdate(String filePath, InternalCallback callback) throws RemoteException;

    void firmwareReset(InternalCallback callback) throws RemoteException;

    Unique getUnique() throws RemoteException;

    String getAccount() throws RemoteException;

    int getReportPeriod() throws RemoteException;

    int getPullUpPeriod() throws RemoteException;

    boolean isDisableBootUp() throws RemoteException;

    boolean interceptInstallApk(String filePath) throws RemoteException;

    boolean isSupportMultiple() throws RemoteException;

    boolean settingRestart(SRBean srb) throws RemoteException;

    abstract class Stub extends Binder implements IInternalController {
        private static final String DESCRIPTOR = "com.allezo.controller.IInternalController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
