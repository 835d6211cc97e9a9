/*
 * Groups a command, a legacy ad item and a download request in one mutable holder. All three start
 * null, are set only through the setters, and nothing checks that they agree with each other.
 */
package com.allezo.yxf.bean;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.RequestDownloadAD;
import com.allezo.yxf.bean.legacy.AdItem;

public class AdItemTemp {
    private Command command;
    private AdItem adItem;
    private RequestDownloadAD requestDownloadAD;


    public AdItem getAdItem() {
        return adItem;
    }

    public Command getCommand() {
        return command;
    }

    public RequestDownloadAD getRequestDownloadAD() {
        return requestDownloadAD;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setRequestDownloadAD(RequestDownloadAD requestDownloadAD) {
        this.requestDownloadAD = requestDownloadAD;
    }
}
