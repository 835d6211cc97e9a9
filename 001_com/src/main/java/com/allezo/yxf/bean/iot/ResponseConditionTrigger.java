/*
 * Describes a scene condition trigger by a type and a limit type. The constructor takes primitive
 * ints and boxes them, so a new object always starts with both values set. The setters take
 * Integer, so either value can be set to null afterwards.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 场景条件触发使用
 */
public class ResponseConditionTrigger implements IPayload {

    private Integer type;
    private Integer limitType;

    public ResponseConditionTrigger(int type, int limitType) {
        this.type = type;
        this.limitType = limitType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public Integer getType() {
        return type;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ResponseConditionTrigger{" +
                "type=" + type +
                ", limitType=" + limitType +
                '}';
    }
}
