/*
 * Shows the splash layout and reads the device id. After a two-second delay it opens Register on
 * first run or MainTab otherwise, then closes itself.
 */
package mobi.gartanor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import mobi.gartanor.R;
import mobi.gartanor.common.Preferences;
import mobi.gartanor.utils.AccountUtils;

public class Splash extends BaseActivity
{
	private static final String TAG = Splash.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		// Check the device id
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imeiStr = phoneMgr.getDeviceId();

		AccountUtils.isValidIMEI(imeiStr);

		// First run goes to registration, later runs to the main screen
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing ISFIRSTRUN value counts as true, so a fresh install goes to Register.
		boolean first = mPref.getBoolean(Preferences.ISFIRSTRUN, true);
		if (first)
		{
			jumpRegister();
		} else {
			jumpMain();
		}
	}

	private void jumpRegister()
	{
		// Counts down 2000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters.
		// Calling finish after startActivity removes the splash from the back stack.
		new CountDownTimer(2000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{

			}

			public void onFinish()
			{
				Intent register = new Intent(Splash.this, Register.class);
				startActivity(register);
				finish();
			}
		}.start();
	}

	private void jumpMain()
	{
		new CountDownTimer(2000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
			}

			public void onFinish()
			{
				Intent maintab = new Intent(Splash.this, MainTab.class);
				startActivity(maintab);
				finish();
			}
		}.start();
	}

}
