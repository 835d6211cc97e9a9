/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package com.allezo.yxf.bean;

public class ConditionTriggered {
}
