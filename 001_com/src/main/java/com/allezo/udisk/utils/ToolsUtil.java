/*
 * Computes the next list index, wrapping from the last element to 0; returns -1 otherwise.
 */
package com.allezo.udisk.utils;

import java.util.List;

public class ToolsUtil {

	/**
	 * 获取列表下一个下标
	 */
	public static int nextIndex(List<?> list, int currentIndex) {
		if (currentIndex < 0 || list == null || list.isEmpty()) {
			return -1;
		}

		return currentIndex < list.size() - 1 ? currentIndex + 1 : 0;
	}
}
