/*
 * Saves, checks and clears account details in the app's shared preferences, and mirrors them into
 * application-level fields. setPref stores the account with a date stamp and clears the first-run
 * flag, checkRelease compares that stamp with today, and unsetPref blanks the values and sets the
 * flag back.
 */
package mobi.gartanor.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.gartanor.GartanorApplication;
import mobi.gartanor.common.Preferences;

public class AccountUtils {
	public static boolean isValidIMEI(String imei) {
		// Null, empty or fifteen zeros are rejected; any other string passes, whatever its length.
		if (TextUtils.isEmpty(imei) || imei.equals("000000000000000"))
			return false;
		return true;
	}

	public static void setPref(final String nickname, final String uid,
			final String imei) {
		SharedPreferences mPref = GartanorApplication.getPreferences();
		mPref.edit().putString(Preferences.IMEI, imei).commit();
		mPref.edit().putString(Preferences.UID, uid).commit();
		mPref.edit().putString(Preferences.NICKNAME, nickname).commit();
		Time time = new Time();
		time.setToNow();
		// Time months run from zero, hence the plus one; months and days are not zero-padded,
		// which the lenient parse in checkRelease still accepts.
		String addtime = time.year + "-" + (time.month + 1) + "-"
				+ time.monthDay;
		mPref.edit().putString(Preferences.ACCADDTIME, addtime).commit();
		mPref.edit().putBoolean(Preferences.ISFIRSTRUN, false).commit();
		GartanorApplication.setImei(imei);
		GartanorApplication.setNickname(nickname);
		GartanorApplication.setUid(uid);
	}

	// True when more than 15 days have passed since the account was stored.
	public static boolean checkRelease() throws ParseException {
		String accaddtime = GartanorApplication.getPreferences().getString(
				Preferences.ACCADDTIME, "");
		Time t = new Time();
		t.setToNow();
		String now = t.year + "-" + (t.month + 1) + "-" + t.monthDay;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date addtime, nowtime;
		// An empty stored stamp, from no setPref or after unsetPref, makes parse throw
		// ParseException to the caller.
		addtime = format.parse(accaddtime);
		nowtime = format.parse(now);
		// Division truncates to whole days, so 16 days apart returns true while exactly 15 returns
		// false.
		long day = (nowtime.getTime() - addtime.getTime()) / (24 * 3600 * 1000);
		if (day > 15) {
			return true;
		}
		return false;
	}

	public static void unsetPref() {
		SharedPreferences mPref = GartanorApplication.getPreferences();
		mPref.edit().putString(Preferences.IMEI, "").commit();
		mPref.edit().putString(Preferences.UID, "").commit();
		mPref.edit().putString(Preferences.NICKNAME, "").commit();
		mPref.edit().putString(Preferences.ACCADDTIME, "").commit();
		mPref.edit().putBoolean(Preferences.ISFIRSTRUN, true).commit();
	}
}
