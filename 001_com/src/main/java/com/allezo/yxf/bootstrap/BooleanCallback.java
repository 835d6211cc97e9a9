package com.allezo.yxf.bootstrap;

/**
 * 布尔类型变化回调。
 */
public interface BooleanCallback {
	
	/**
	 * 状态发生变化时回调。
	 *
	 * @param isOn 新的布尔状态
	 */
	void onChanged(boolean isOn);
}
