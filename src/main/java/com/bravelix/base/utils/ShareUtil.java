/*
 * Returns the external storage root path when its state is mounted, and null otherwise, including
 * when it is mounted read-only.
 */
package com.bravelix.base.utils;

import android.os.Environment;

import java.io.File;

public class ShareUtil {
	/**
	 * 获得sd卡路径
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			// 获取根目录
			return sdDir.toString();

		}
		return null;
	}
}
