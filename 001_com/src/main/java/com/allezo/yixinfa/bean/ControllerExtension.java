/*
 * Settings for handling an update package: a project name, whether to install it, and whether to
 * system-sign it and with which signing file. The fields are public and also have accessors.
 * Strings start empty and flags start false, so an untouched instance means no install and no
 * signing.
 */
package com.allezo.yixinfa.bean;

public class ControllerExtension {
    /**
     * PPE包名
     */
    public String projectName = "";

    /**
     * 是否需要安装更新包
     */
    public boolean needInstall = false;

    /**
     * 是否需要系统签名
     */
    public boolean needSystemSign = false;

    /**
     * 签名路径
     */
    public String systemSignPath = "";

    public String getProjectName() {
        return projectName;
    }

    public String getSystemSignPath() {
        return systemSignPath;
    }

    public boolean isNeedInstall() {
        return needInstall;
    }

    public boolean isNeedSystemSign() {
        return needSystemSign;
    }

    public void setNeedInstall(boolean needInstall) {
        this.needInstall = needInstall;
    }

    public void setNeedSystemSign(boolean needSystemSign) {
        this.needSystemSign = needSystemSign;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setSystemSignPath(String systemSignPath) {
        this.systemSignPath = systemSignPath;
    }

    /**
     * The two string fields are quoted, so an empty value still shows up in the output.
     */
    @Override
    public String toString() {
        return "ControllerExtension{" + "projectName='" + projectName + '\'' + ", needInstall=" + needInstall +
                ", needSystemSign=" + needSystemSign + ", systemSignPath='" + systemSignPath + '\'' + '}';
    }
}
