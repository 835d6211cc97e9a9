/*
 * Variant of NativeImp that reboots, shuts down and takes screenshots by running shell commands
 * through Shell, where exit code 0 counts as success. Every other command keeps the NativeImp
 * behaviour.
 */
package com.allezo.yxf.controller;

import android.content.Context;

import app.concurrent.Shell;
import app.log.Logger;

public class ExecImp extends NativeImp {


    @Override
    public void reboot(Context context) {
        Shell.CommandResult commandResult = Shell.runCommand("reboot", true);
        if (commandResult.exitCode == 0) {
            Logger.debug("reboot success");
        } else {
            Logger.debug("reboot failed, " + commandResult.errorMsg);
        }
    }

    @Override
    public void screenshot(Context context, String filePath,long requestId) {
        // String.valueOf turns a null path into the text null. The outcome goes out through
        // sendResult, which the waiting DeviceFacade caller receives.
        Shell.CommandResult commandResult = Shell.runCommand("screencap -p " + shellQuote(String.valueOf(filePath)), true);
        if (commandResult.exitCode == 0) {
            sendResult(context, true, "ok");
        } else {
            sendResult(context, false, commandResult.errorMsg);
        }
    }

    @Override
    public void shutdown(Context context) {
        Shell.CommandResult commandResult = Shell.runCommand("reboot  -p", true);
        if (commandResult.exitCode == 0) {
            Logger.debug("reboot -p success");
        } else {
            Logger.debug("reboot -p failed, " + commandResult.errorMsg);
        }
    }

    /**
     * Wraps arg in single quotes and rewrites each embedded quote as '\'' so the shell reads it
     * literally; e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

}
