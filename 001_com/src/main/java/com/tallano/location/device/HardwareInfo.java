/*
 * Scores root access as 100 if an su file exists in one of five fixed system directories and 0
 * otherwise, logging the result of each check.
 */
package com.tallano.location.device;

import com.tallano.location.util.Logger;

import java.io.File;

public class HardwareInfo {
	/**
	 * An exception gives 0, the same as finding no su file.
	 */
	public static int getRootScore() {
		try {
			if (HardwareInfo.hasSuBinary()) {
				return 100;
			}
			return 0;
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static boolean hasSuBinary(){
		try {
			final String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
			for (String path:paths){
				if(new File(path + "su" ).exists()){
					Logger.printLong("DETECTOR", "su文件检测: true");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.printLong("DETECTOR", "su文件检测: false");
		return false;
	}
}
