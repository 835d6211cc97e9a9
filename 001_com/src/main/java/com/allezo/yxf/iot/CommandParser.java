/*
 * Turns a raw MQTT string into a Command. It returns null instead of throwing when the input is
 * empty, is malformed JSON, or has no command name, and callers use that null to reject or reroute
 * the message.
 */
package com.allezo.yxf.iot;

import android.text.TextUtils;

import com.allezo.yxf.bean.iot.Command;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.log.Logger;

public class CommandParser {

    public static Command parseCommand(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Command command = new Gson().fromJson(str, Command.class);
            if (command != null && !TextUtils.isEmpty(command.getCommand())) {
                return command;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.error("JsonSyntaxException :", e);
        }
        return null;
    }
}
