/*
 * Payload carrying the outcome of a shell command: its exit code and its error and success output.
 */
package com.allezo.yxf.bean.iot;

import app.concurrent.Shell.CommandResult;

public class RequestCommandLine implements IPayload {

    public int result; //响应码,exitCode==0表示执行成功,否则表示失败
    public String errorMsg; //错误信息
    public String successMsg; //成功信息

    /**
     * All fields start at 0 or null, so an instance built this way reports result 0 until
     * setResult is called.
     */
    public RequestCommandLine(){

    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getResult() {
        return result;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    /**
     * Copies the exit code and both messages out of the CommandResult when the object is
     * constructed.
     */
    public RequestCommandLine(CommandResult commandResult) {
        result = commandResult.exitCode;
        errorMsg = commandResult.errorMsg;
        successMsg=commandResult.successMsg;
    }
}
