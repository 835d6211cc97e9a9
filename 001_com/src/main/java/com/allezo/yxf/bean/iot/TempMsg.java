/*
 * Bundles a topic, the received text and a parsed Command. what() gives an int key from the
 * hashCode of command.getCommand(). It throws when command is null, and different commands can
 * share one hash.
 */
package com.allezo.yxf.bean.iot;

public class TempMsg {
    public String topic;
    public String receive;
    public Command command;

    public TempMsg(String topic, String receive, Command command) {
        this.topic = topic;
        this.receive = receive;
        this.command = command;
    }

    public int what() {
        return command.getCommand().hashCode();
    }
}
