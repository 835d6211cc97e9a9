package com.allezo.controller;

import android.os.RemoteException;

/**
 * Result callback of the IInternalController calls.
 */
public interface InternalCallback {
    void onFinish(boolean success, String msg) throws RemoteException;
}
