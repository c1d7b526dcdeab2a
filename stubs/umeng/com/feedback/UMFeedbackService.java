// Stand-in for the Umeng feedback SDK, which no registry serves: a dialog takes the text and logs it.
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService
{
	public static void openUmengFeedbackSDK(Context context)
	{
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("问题反馈").setView(text)
				.setPositiveButton("提交", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Log.i("UMFeedbackService", text.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
