/*
 * Gathers the server base address and the API paths, grouped as account, secret, reply and
 * interest calls. Apart from the auth token, every field is static but not final, so code that
 * assigns one changes what every later reader sees.
 */
package mobi.gartanor.common;

public class Constant {
	
	public static final String CLIENT_AUTH_TOKEN = "YOUR_CLIENT_AUTH_TOKEN";
	
	/**
	 * Each path below starts with a slash and has no host of its own.
	 */
	public static String ServerURL = "http://app.example/index.php";
	
	// account   register account/get/info

	public static String ACCOUNT_ADD = "/api/account/add";
	public static String ACCOUNT_RELEASE = "/api/account/release";
	public static String ACCOUNT_LOGIN = "/api/account/login";
	public static String ACCOUNT_INFO = "";

	// secret
	public static String SECRET_ADD = "/api/secret/add";
	public static String SECRET_LIST_NEW = "/api/secret/getnew";
	public static String SECRET_LIST_HOT = "/api/secret/gethot";
	public static String SECRET_REPORT = "/api/secret/report";
	public static String SECRET_SMILE = "/api/secret/smile";
	public static String SECRET_CRY = "/api/secret/cry";

	// reply
	public static String REPLY_ADD = "/api/reply/add";
	public static String REPLY_LIST = "/api/reply/getlist";
	public static String REPLY_UP = "/api/reply/up";
	public static String REPLY_DOWN = "/api/reply/down";

	// interest
	public static String INTEREST_ADD = "/api/interest/add";
	public static String INTEREST_LIST = "/api/interest/getlist";
}
