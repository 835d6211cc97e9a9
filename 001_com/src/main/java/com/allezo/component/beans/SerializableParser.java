package com.allezo.component.beans;

import java.io.Serializable;

/**
 * 序列化
 */
public interface SerializableParser {
    /**
     * Turns a Serializable back into display data.
     */
    public IDisplayData toDisplayData(Serializable dataSerializable);

    /**
     * @param iDisplayData
     * @param levelFlag    是否需要重新设置一下 {@link IDisplayData.Level}
     */
    public Serializable toSerializable(IDisplayData iDisplayData, IDisplayData.Level levelFlag);
}
