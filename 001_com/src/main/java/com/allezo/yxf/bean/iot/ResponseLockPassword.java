/*
 * Payload carrying a lock password and whether the lock is open. The password stays null and the
 * flag false until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 设置锁密码响应
 */
public class ResponseLockPassword implements IPayload {
    private String password;//锁密码
    private boolean isOpen;//锁是打开还是关闭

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
