/*
 * Contract for one command handler: CommandRouter finds it by getName, parses the request data
 * into getType, then calls handle and afterHandle.
 */
package com.allezo.yxf.iot;

import com.allezo.component_mqtt.Mqtt;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;

import java.lang.reflect.Type;

public interface CommandInterceptor<T extends IPayload> {
    String getName();

    boolean handle(String reportTopic, Command command, T payload);

    void afterHandle(Command command);

    Type getType();

    void sendResponse(Mqtt mqtt, String json);
}
