/*
 * Loads the stored uid, IMEI and nickname from the default shared preferences into static fields
 * when the application starts, and exposes them through static getters and setters. Before
 * onCreate runs, every getter returns null.
 */
package mobi.gartanor;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.gartanor.common.Preferences;

public class GartanorApplication extends Application {

	private static final String TAG = GartanorApplication.class.getSimpleName();
	
	static private String uid = null;
	static private String imei = null;
	static private String nickname = null;
	public static SharedPreferences mPref = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key loads as an empty string, so after startup these getters return "" rather
		// than null.
		uid = mPref.getString(Preferences.UID, "");
		imei = mPref.getString(Preferences.IMEI, "");
		nickname = mPref.getString(Preferences.NICKNAME, "");
	}
	
	static public String getUid(){
		return uid;
	}
	
	static public String getImei(){
		return imei;
	}
	
	static public String getNickname(){
		return nickname;
	}
	
	static public SharedPreferences getPreferences(){
		return mPref;
	}
	
	/**
	 * Changes only the in-memory copy; the preference is not written, so the stored value returns
	 * on the next process start.
	 */
	static public void setUid(String id){
		uid = id;
	}
	
	static public void setImei(String imeiNum){
		imei = imeiNum;
	}
	
	static public void setNickname(String name){
		nickname = name;
	}
}
