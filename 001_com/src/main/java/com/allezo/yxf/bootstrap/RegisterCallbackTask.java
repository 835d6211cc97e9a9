/*
 * Receives the IoT client's init result for one registration. An error goes straight to the
 * register listener as a failure. Completion posts a DeviceActivateRunnable to the main handler,
 * which uses this task's listener, manager and response.
 */
package com.allezo.yxf.bootstrap;

import android.os.RemoteException;

import com.allezo.component_mqtt.OnInitListener;
import com.allezo.yxf.bean.RegisterResponse;

class RegisterCallbackTask extends OnInitListener.OnInitListenerStub {
  final OnRegisterListener listener;
  final RegisterResponse response;
  final AdDispatchManager manager;

  RegisterCallbackTask(AdDispatchManager manager, OnRegisterListener listener, RegisterResponse registerResponse) {
    this.manager = manager;
    this.listener = listener;
    this.response = registerResponse;
  }

  @Override
  public void onError(int what, String cause) throws RemoteException {
    listener.onRegisterFailed(what, cause);
  }

  @Override
  public void onInitDone() throws RemoteException {
    manager.mainHandler.post(new DeviceActivateRunnable(this));
  }
}
