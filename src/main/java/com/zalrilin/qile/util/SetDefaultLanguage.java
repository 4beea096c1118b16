/*
 * Switches the app's resource locale to one of four language codes and ignores any other code, by
 * changing the Configuration of the context's Resources in place.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SetDefaultLanguage {
	private static final String TAG = "SetDefaultLanguage";
	/**
	 * Simplified Chinese
	 */
	public final static String CHINESE = "CN";
	public final static String TAIWAN = "TW";
	/**
	 * English
	 */
	public final static String ENGLISH = "EN";
	/**
	 * Korean
	 */
	public final static String KOREAN = "KO";

	public static void changeAppLanguage(Context context, String language) {
		LogUtil.i(TAG, "设置app语言为 ：" + language);
		// Codes are case-sensitive, so "cn" returns here unchanged; a null language throws because
		// equals is called on it.
		if (!(language.equals(CHINESE) || language.equals(TAIWAN)
				|| language.equals(ENGLISH) || language.equals(KOREAN))) {
			return;
		}
		// 本地语言设置
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (CHINESE.equals(language)) {
			configuration.locale = Locale.CHINA;
		} else if (TAIWAN.equals(language)) {
			configuration.locale = Locale.TAIWAN;
		} else if (ENGLISH.equals(language)) {
			configuration.locale = Locale.ENGLISH;
		} else if (KOREAN.equals(language)) {
			configuration.locale = Locale.KOREAN;
		}
		// The changed configuration is applied through updateConfiguration, so later resource
		// lookups through these Resources use the new locale.
		resources.updateConfiguration(configuration, dm);
	}

}
