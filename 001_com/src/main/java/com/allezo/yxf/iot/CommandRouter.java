/*
 * Receives MQTT messages and routes each one. A message that parses as a Command goes to the
 * CommandInterceptor registered under its command name. Any other JSON is read as an AliCommand
 * and passed to the optional listener. Interceptors must be added with addInterceptor before
 * messages arrive; an unknown command is only logged.
 */
package com.allezo.yxf.iot;

import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.allezo.component_mqtt.OnReceiveListener;
import com.allezo.yxf.bean.iot.AliCommand;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.MessageType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import app.log.Logger;

public class CommandRouter extends OnReceiveListener.OnReceiveListenerStub implements InterceptorProvider {
    public static final String TAG = CommandRouter.class.getSimpleName();
    /**
     * Keyed by CommandInterceptor.getName(), which must match Command.getCommand() for dispatch to
     * find it; adding a second interceptor with the same name replaces the first.
     */
    private ArrayMap<String, CommandInterceptor> interceptors = new ArrayMap<>();
    private AliCommandListener listener;

    public void setListener(AliCommandListener listener) {
        this.listener = listener;
    }

    @Override
    public CommandInterceptor getInterceptor(String type) {
        if (type == null) {
            return null;
        }
        return interceptors.get(type);
    }

    @Override
    public void onReceive(String reportTopic, String msg) throws RemoteException {
        // A null result covers empty input, bad JSON and a missing command name alike, so all
        // three take the AliCommand path below.
        Command command = CommandParser.parseCommand(msg);
        if (command == null) {
            try {
                AliCommand aliCommand = new Gson().fromJson(msg, AliCommand.class);
                notifyListener(aliCommand);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                handleRaw(msg);
            }
            return;
        }
        dispatch(reportTopic, msg, command);
    }

    /**
     * Null interceptors are ignored so that getName() is never called on null.
     */
    public void addInterceptor(CommandInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        this.interceptors.put(interceptor.getName(), interceptor);
    }

    /**
     * Only REQUEST-type commands reach an interceptor; any other type is looked up and then
     * dropped without a log entry.
     */
    protected void dispatch(String reportTopic, String msg, Command command) {
        String cmd = command.getCommand();
        JsonElement jsonElement = command.getData();
        int type = command.getType();
        CommandInterceptor interceptor = interceptors.get(cmd);
        if (interceptor == null) {
            Logger.error(TAG, "command : " + cmd + ", interceptor == null");
            return;
        }
        if (MessageType.REQUEST.type() == type) {
            Type requestType = interceptor.getType();
            if (requestType != null) {
                try {
                    // Gson builds the concrete IPayload class named by the interceptor's Type from
                    // the "data" element.
                    IPayload payload = new Gson().fromJson(jsonElement, requestType);
                    interceptor.handle(reportTopic, command, payload);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "command : " + cmd + ", JsonSyntaxException", e);
                    // A payload that fails to parse still reaches handle, as null, so every
                    // interceptor must accept a null payload.
                    interceptor.handle(reportTopic, command, null);
                }
            } else {
                interceptor.handle(reportTopic, command, null);
            }
            // Runs once after each handle call for a request, whether or not the payload parsed.
            interceptor.afterHandle(command);
        }
    }

    public interface AliCommandListener {
        void onAliCommand(AliCommand command);
    }

    private void notifyListener(AliCommand command) {
        // The field is copied to a local first, so a setListener(null) between the check and the
        // call cannot cause a NullPointerException.
        AliCommandListener listener = this.listener;
        if (listener != null) {
            listener.onAliCommand(command);
        }
    }

    private void handleRaw(String msg) {
    }

}
