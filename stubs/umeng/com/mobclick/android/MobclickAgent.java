// Stand-in for the Umeng update SDK, which no registry serves. It knows no newer version, so it
// answers 1, no update, on the main looper to the listener set by then.
package com.mobclick.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent
{
	private static UmengUpdateListener listener = null;

	public static void update(Context context)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onUpdateReturned(1);
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener updateListener)
	{
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context)
	{
		new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("确定", null).show();
	}
}
