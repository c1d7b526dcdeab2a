/*
 * Holds five string key names, from first run to account add time; none of the fields is final.
 */
package mobi.gartanor.common;

public class Preferences {
	
	public static String ISFIRSTRUN = "firstrun";
	
	public static String UID = "uid";

	// device unique id
	public static String IMEI = "imei";

	public static String NICKNAME = "nickname";

	public static String ACCADDTIME = "accaddtime";
}
