// Stand-in for the Umeng share SDK, which no registry serves: hands the text to Android's share
// chooser.
package com.umeng.api.sns;

import android.content.Context;
import android.content.Intent;

public class UMSnsService
{
	public static void share(Context context, String text, byte[] image)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, null));
	}
}
