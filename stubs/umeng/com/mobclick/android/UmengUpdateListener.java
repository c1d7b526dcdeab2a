// Stand-in for the Umeng update SDK's listener, which no registry serves.
package com.mobclick.android;

public interface UmengUpdateListener
{
	// 0 an update, 1 no update (the others as the caller reads them)
	public void onUpdateReturned(int updateStatus);
}
