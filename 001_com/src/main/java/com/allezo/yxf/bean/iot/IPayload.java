package com.allezo.yxf.bean.iot;

import java.io.Serializable;

/**
 * des 具体业务标志接口 {@link com.allezo.yxf.bean.iot.RequestInfoStatic }
 */

public interface IPayload extends Serializable {
}
