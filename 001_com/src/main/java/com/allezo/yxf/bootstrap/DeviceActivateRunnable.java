/*
 * Reports registration success, then activates the device with the task's stored response.
 */
package com.allezo.yxf.bootstrap;

class DeviceActivateRunnable implements Runnable {
  final RegisterCallbackTask task;

  DeviceActivateRunnable(RegisterCallbackTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.listener.onRegisterSuccess();
    task.manager.onActivated(task.response);
  }
}
