/*
 * Reads the build channel embedded in the APK through Walle, falling back to znds, and starts
 * Umeng analytics tagged with that channel.
 */
package com.lanrato.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class ChannelUtils {
	
	public static void setUmengApkAndChannel(Context context){
		String channel = getChannel(context);
		// getChannel never returns null, so this branch always runs.
		if(channel != null){
			MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", channel);
			MobclickAgent.startWithConfigure(umAnalyticsConfig);
		}
	}
	
	
	/**
	 * @Description: 返回当前渠道
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		String channel = WalleChannelReader.getChannel(context);
		if(channel == null){
			channel = "znds";
		}
		
		return channel;
	}
}
