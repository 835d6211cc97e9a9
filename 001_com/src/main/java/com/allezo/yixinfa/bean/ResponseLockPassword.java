/*
 * Bean for the DEVICE_LOCK_PASSWORD command: a password string and a flag for whether password
 * locking is on. The password stays null and the flag false until set, and the password's form is
 * never checked here.
 */
package com.allezo.yixinfa.bean;

public class ResponseLockPassword implements IPayload {
    /*
     * 设备锁定密码命令
     *
     * {
     *     "commandName":"DEVICE_LOCK_PASSWORD",
     *     "payload":{
     *       "password":"123456", //设备锁定命令, 新的密码
     *       "isOpen":true        //设备锁定命令, 是否开启密码设备锁定
     *     }
     * }
     */
    public static final String COMMAND_NAME = "DEVICE_LOCK_PASSWORD";
    private boolean isOpen;
    private String password;

    public String getPassword() {
        return password;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
