/*
 * Holds a resolution number together with its width and height, filled either by setters or by the
 * three-argument constructor.
 */
package com.allezo.network.protocols;

public class ScreenItem {
	private int screen;
	/**
	 * Width and height are kept as strings while screen is an int, so callers must parse them
	 * before doing arithmetic.
	 */
	private String width;
	private String height;
	public ScreenItem() {
		
	}
	public String getHeight() {
		return height;
	}
	public int getScreen() {
		return screen;
	}
	public String getWidth() {
		return width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setScreen(int screen) {
		this.screen = screen;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * @param screen 分辨率编号
	 * 1,800*1280
	 * 2,1280*720
	 * 3,1366*768
	 * 4,1920*1080
	 * 5,1280*800
	 * 6,800*600
	 * 7,1024*600 注：与服务器定义的一样
	 * @param width
	 * @param height
	 */
	public ScreenItem(int screen, String width, String height) {
		this.screen = screen;
		this.width = width;
		this.height = height;
	}
	
}
