/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (no registry
 * serves it): the calls the game makes are accepted and nothing is reported.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent
{
	public static void onError(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}

	public static void onResume(Context context)
	{
	}
}
