/*
 * A list of payloads that is itself an IPayload, so a whole list can go where one payload is
 * expected.
 */
package com.allezo.yxf.bean.iot;

import java.util.ArrayList;

public class IListPayload<T extends IPayload> extends ArrayList<T> implements IPayload {
}
