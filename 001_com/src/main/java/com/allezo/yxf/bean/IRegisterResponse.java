/*
 * Lets callers read registration credentials, both topic names and a connect address without
 * depending on one concrete reply class.
 */
package com.allezo.yxf.bean;

public interface IRegisterResponse {
    String getProductKey();

    String getDeviceSecret();

    String getDeviceUuid();

    String getReportTopic();

    String getReceiveTopic();

    String connectUrl();
}
