/*
 * Tells whether the default locale's language code is zh.
 */
package com.lanrato.util;

import java.util.Locale;

public class Tool {

	/**
	 * True when the system language is Chinese, which picks the Chinese art over the _en one.
	 */
	public static boolean isChineseLanguage() {
		return Locale.getDefault().getLanguage().equals("zh");
	}
}
