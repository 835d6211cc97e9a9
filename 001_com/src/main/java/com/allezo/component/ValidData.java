/*
 * Holds the display items selected at one priority level, together with the expected item count,
 * and reports whether that selection is complete enough for sync.
 */
package com.allezo.component;

import com.allezo.component.beans.IDisplayData;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IDisplayData} 筛选的数据
 */
public class ValidData {
    List<IDisplayData> validList = new ArrayList<>();
    IDisplayData.Level level;
    int size;

    public ValidData(final IDisplayData.Level level) {
        this.level = level;
    }

    public ValidData(final IDisplayData.Level level, final int size, List<IDisplayData> displayDataList) {
        this.level = level;
        this.size = size;
        this.validList = displayDataList;
    }

    /**
     * 是否支持同步
     */
    boolean supportSync() {
        // Sync is supported only for the NORAML level, with a positive size and a list holding
        // exactly that many items; for example, size 3 with 2 items returns false.
        if (IDisplayData.Level.NORAML.equals(level)
                && size > 0
                && validList != null
                && validList.size() == size) {
            return true;
        }

        return false;
    }
}
