/*
 * Gives subclasses one progress dialog to show and dismiss around work, and a one-button alert.
 */
package mobi.gartanor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Base of the app's screens: a progress dialog for running work and a one-button alert.
 */
public class BaseActivity extends Activity
{
	private ProgressDialog mProgressDialog = null;

	/**
	 * Each call replaces the field, so DismissDialog can only close the most recent dialog.
	 */
	public void ShowDialog(String text)
	{
		mProgressDialog = ProgressDialog.show(this, null, text);
	}

	/**
	 * Must follow ShowDialog, since before that the field is still null.
	 */
	public void DismissDialog()
	{
		mProgressDialog.dismiss();
	}

	public void ShowAlertDialog(String title, String message)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
