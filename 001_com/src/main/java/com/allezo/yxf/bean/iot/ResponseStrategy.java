/*
 * Generic timed-strategy payload: a list of schedule items plus an action type string.
 * ResponseStrategyItemImp is a type parameter bounded by ResponseStrategyItem, not a class, and
 * each subclass fixes it to its own item type.
 */
package com.allezo.yxf.bean.iot;

import java.util.List;

/**
 * 定时策略
 */
public class ResponseStrategy<ResponseStrategyItemImp extends ResponseStrategyItem> implements IPayload {
    //定时周
    public static final String TYPE_WEEK = "week";
    //定时天
    public static final String TYPE_SOME_DAY = "someday";

    /**
     * Stays null until set. getData returns this list itself, so changes to it show through.
     */
    private List<ResponseStrategyItemImp> data;
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public List<ResponseStrategyItemImp> getData() {
        return data;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setData(List<ResponseStrategyItemImp> data) {
        this.data = data;
    }
}
