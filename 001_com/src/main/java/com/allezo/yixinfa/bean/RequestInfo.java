/*
 * Empty base payload; its subclasses each hold one group of device-status fields.
 */
package com.allezo.yixinfa.bean;

public class RequestInfo implements IPayload{
}
