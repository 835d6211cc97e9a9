/*
 * Carries a command-line instruction: the command text plus a flag for running it as root. Both
 * are plain stored values that default to null and false.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 根据命令行去执行相关操作
 */
public class ResponseCommandLine implements IPayload {

    private boolean isRoot;
    private String command;//获取命令

    public String getCommand() {
        return command;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }
}
