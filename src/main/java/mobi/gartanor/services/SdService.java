/*
 * Wraps each server operation (accounts, secrets, replies and the interest list) as a blocking
 * form POST, and turns the JSON reply into model objects or a success flag. Every public call
 * builds its name/value pairs and sends them through HttpPostAgent. It then passes the raw text to
 * getErrorString; a non-null result there is stored with setErrorInfo, and the call returns null
 * or false. Parsing into AccountModel, SecretModel, ReplyModel or InterestModel happens only when
 * no error was found, and any missing key makes the whole result null. The single shared instance
 * keeps the last error message in errorInfo, which callers read with getErrorInfo after a failed
 * call.
 */
package mobi.gartanor.services;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.gartanor.common.Constant;
import mobi.gartanor.model.AccountModel;
import mobi.gartanor.model.InterestModel;
import mobi.gartanor.model.ReplyModel;
import mobi.gartanor.model.SecretModel;
import mobi.gartanor.utils.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SdService {

	/**
	 * Prefix for every log line; the calls below append the endpoint name, giving for example
	 * "SdService ::ACCOUNT_ADD".
	 */
	public static final String DEBUG_TAG = "SdService ::";

	private SdService() {
	}

	/**
	 * Created lazily by getInstance; all callers share it, and with it the errorInfo field.
	 */
	private static SdService _instance = null;

	/**
	 * Synchronized so that two threads calling this for the first time cannot both see null and
	 * create two instances.
	 */
	public static synchronized SdService getInstance() {
		if (_instance == null) {
			_instance = new SdService();

		}
		return _instance;
	}

	/**
	 * 注册新用户
	 * 
	 * @param imei
	 * @param nickname
	 * @return AccountModel
	 */
	public AccountModel accountAdd(String imei, String nickname) {
		// Stays null on every failure path, so a null return means either a server error or a
		// malformed reply, and getErrorInfo tells which.
		AccountModel newAccount = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
		// Sent with a fixed value on registration only; accountLogin posts imei and nickname
		// without it.
		nameValuePairs.add(new BasicNameValuePair("source", "1"));
		// On a network failure HttpPostAgent returns a small JSON object with an error key, which
		// getErrorString below turns into the message "network error".
		String result = HttpPostAgent(Constant.ACCOUNT_ADD, nameValuePairs);
		Log.d(DEBUG_TAG + "ACCOUNT_ADD", result);

		// A null here only means the reply carried no non-empty error field; the expected keys are
		// checked below while parsing.
		String ret = this.getErrorString(result);
		if (ret == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				// The cast fails if the reply is an array, and getString throws if any of the five
				// keys is missing; both land in the catch, so a partly filled account is never
				// returned.
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				newAccount = new AccountModel();
				newAccount.setAddtime(obj.getString("addtime"));
				newAccount.setImei(obj.getString("imei"));
				newAccount.setNickname(obj.getString("nickname"));
				newAccount.setStatus(obj.getString("status"));
				newAccount.setUid(obj.getString("uid"));
			} catch (Exception e) {
				// Replaces any earlier message; the account built so far is discarded on the next
				// line.
				this.setErrorInfo("json convert failed");
				newAccount = null;
			}
		} else {
			this.setErrorInfo(ret);
		}
		return newAccount;
	}

	/**
	 * 释放用户（删除）
	 * 
	 * @param imei
	 * @param uid
	 * @return boolean
	 */
	public boolean accountRelease(String imei, String uid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		String result = HttpPostAgent(Constant.ACCOUNT_RELEASE, nameValuePairs);
		Log.d(DEBUG_TAG + "ACCOUNT_RELEASE", result);

		// Success means only that the reply had no non-empty error field; the body is not read
		// otherwise, so an empty object or non-JSON text also counts as released.
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}

	/**
	 * 登录用户
	 * 
	 * @param imei
	 * @param nickname
	 * @return AccountModel
	 */
	public AccountModel accountLogin(String imei, String nickname) {
		// Same request and parsing as accountAdd, except for the endpoint and the absent source
		// field.
		AccountModel newAccount = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
		String result = HttpPostAgent(Constant.ACCOUNT_LOGIN, nameValuePairs);
		Log.d(DEBUG_TAG + "ACCOUNT_LOGIN", result);

		String ret = this.getErrorString(result);
		if (ret == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				newAccount = new AccountModel();
				newAccount.setAddtime(obj.getString("addtime"));
				newAccount.setImei(obj.getString("imei"));
				newAccount.setNickname(obj.getString("nickname"));
				newAccount.setStatus(obj.getString("status"));
				newAccount.setUid(obj.getString("uid"));
			} catch (Exception e) {
				this.setErrorInfo("json convert failed");
				newAccount = null;
			}
		} else {
			this.setErrorInfo(ret);
		}
		return newAccount;
	}

	/**
	 * 发新秘密
	 * 
	 * @param uid
	 * @param text
	 * @param school
	 * @param isWeibo
	 * @return boolean
	 */
	public boolean secretAdd(String uid, String text, String school,
			String isWeibo) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// All four values are posted as strings exactly as given, so the caller decides the format
		// of isWeibo.
		nameValuePairs.add(new BasicNameValuePair("text", text));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("school", school));
		nameValuePairs.add(new BasicNameValuePair("isWeibo", isWeibo));
		String result = HttpPostAgent(Constant.SECRET_ADD, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_ADD", result);

		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}

	/**
	 * 举报秘密
	 * 
	 * @param sid
	 * @return boolean
	 */
	public boolean secretReport(String sid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		String result = HttpPostAgent(Constant.SECRET_REPORT, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_REPORT", result);
		// Same success test as accountRelease: only a non-empty error field in the reply fails the
		// call.
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	/**
	 * 微笑秘密
	 * 
	 * @param sid
	 * @return boolean
	 */
	public boolean secretSmile(String sid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		String result = HttpPostAgent(Constant.SECRET_SMILE, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_SMILE", result);
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	
	/**
	 * 哭秘密
	 * 
	 * @param sid
	 * @return boolean
	 */
	public boolean secretCry(String sid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		String result = HttpPostAgent(Constant.SECRET_CRY, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_CRY", result);
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	
	/**
	 * 获得热门秘密列表
	 * 
	 * @param page
	 * @param limit
	 * @return List<SecretModel> 
	 */
	public List<SecretModel> secretGetHot(String page,String limit) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("limit", limit));
		String result = HttpPostAgent(Constant.SECRET_LIST_HOT, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_LIST_HOT", result);
		
		// Stays null on failure; callers must tell null (failure, see getErrorInfo) apart from an
		// empty list, which is what an empty JSON array yields.
		List<SecretModel> ret = null;
		
		String error = this.getErrorString(result);
		if (error == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				ret = new ArrayList<SecretModel>();
				
				// Here the reply is a JSON array. getErrorString returns null for it because its
				// cast to JSONObject throws, and that is what lets list replies through to this
				// parse.
				JSONArray objs = (JSONArray)jsonParser.nextValue();
				for(int i = 0;i < objs.length();i ++)
				{
					// An element lacking any of the nine keys aborts the loop, and the catch then
					// drops the whole list, so results are all-or-nothing. The poster is read from
					// the nickname key.
					JSONObject obj = objs.getJSONObject(i);
					SecretModel sm = new SecretModel();
					sm.setAddtime(obj.getString("addtime"));
					sm.setCry(obj.getString("cry"));
					sm.setSmile(obj.getString("smile"));
					sm.setSid(obj.getString("sid"));
					sm.setReplynum(obj.getString("replynum"));
					sm.setPoster(obj.getString("nickname"));
					sm.setReport(obj.getString("report"));
					sm.setText(obj.getString("text"));
					sm.setUid(obj.getString("uid"));
					ret.add(sm);
				}
			} catch (Exception e) {
				this.setErrorInfo("json error");
				ret = null;
			}
		} else {
			this.setErrorInfo(error);
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * 获得最新秘密列表
	 * 
	 * @param page
	 * @param limit
	 * @return List<SecretModel> 
	 */
	public List<SecretModel> secretGetNew(String page,String limit) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("limit", limit));
		// Identical to secretGetHot apart from the endpoint, so a change to the parsing has to be
		// made in both.
		String result = HttpPostAgent(Constant.SECRET_LIST_NEW, nameValuePairs);
		Log.d(DEBUG_TAG + "SECRET_LIST_NEW", result);
		
		List<SecretModel> ret = null;
		
		String error = this.getErrorString(result);
		if (error == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				ret = new ArrayList<SecretModel>();
				
				JSONArray objs = (JSONArray)jsonParser.nextValue();
				for(int i = 0;i < objs.length();i ++)
				{
					JSONObject obj = objs.getJSONObject(i);
					SecretModel sm = new SecretModel();
					sm.setAddtime(obj.getString("addtime"));
					sm.setCry(obj.getString("cry"));
					sm.setSmile(obj.getString("smile"));
					sm.setSid(obj.getString("sid"));
					sm.setReplynum(obj.getString("replynum"));
					sm.setPoster(obj.getString("nickname"));
					sm.setReport(obj.getString("report"));
					sm.setText(obj.getString("text"));
					sm.setUid(obj.getString("uid"));
					ret.add(sm);
				}
			} catch (Exception e) {
				this.setErrorInfo("json error");
				ret = null;
			}
		} else {
			this.setErrorInfo(error);
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * 发新回复
	 * 
	 * @param uid sid text school isWeibo
	 * @return boolean
	 */
	public boolean replyAdd(String uid,String sid,String text, String school,
			String isWeibo) {
		// Takes sid in addition to the secretAdd fields, naming the secret being answered.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("text", text));
		nameValuePairs.add(new BasicNameValuePair("school", school));
		nameValuePairs.add(new BasicNameValuePair("isWeibo", isWeibo));
		String result = HttpPostAgent(Constant.REPLY_ADD, nameValuePairs);
		Log.d(DEBUG_TAG + "REPLY_ADD", result);

		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	
	/**
	 * 获取秘密的回复列表
	 * 
	 * @param sid,page,limit,
	 * @return  List<ReplyModel> 
	 */
	public List<ReplyModel> replyList(String sid, String page, String limit) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("limit", limit));
		String result = HttpPostAgent(Constant.REPLY_LIST, nameValuePairs);
		Log.d(DEBUG_TAG + "REPLY_LIST", result);

		List<ReplyModel> ret = null;
		
		// Same all-or-nothing pattern as the secret lists: null with errorInfo set on failure, a
		// possibly empty list on success.
		String error = this.getErrorString(result);
		if (error == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				ret = new ArrayList<ReplyModel>();
				
				JSONArray objs = (JSONArray)jsonParser.nextValue();
				for(int i = 0;i < objs.length();i ++)
				{
					// Each reply needs six keys, among them rid (the id that replyUp and replyDown
					// send) and weight; one missing key makes the whole call return null.
					JSONObject obj = objs.getJSONObject(i);
					ReplyModel rm = new ReplyModel();
					rm.setAddtime(obj.getString("addtime"));
					rm.setPoster(obj.getString("nickname"));
					rm.setText(obj.getString("text"));
					rm.setUid(obj.getString("uid"));
					rm.setRid(obj.getString("rid"));
					rm.setWeight(obj.getString("weight"));
					ret.add(rm);
				}
			} catch (Exception e) {
				this.setErrorInfo("json error");
				ret = null;
			}
		} else {
			this.setErrorInfo(error);
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * 顶一个回复
	 * 
	 * @param rid
	 * @return boolean
	 */
	public boolean replyUp(String rid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Only the reply id is posted; no uid is sent with the vote.
		nameValuePairs.add(new BasicNameValuePair("rid", rid));
		String result = HttpPostAgent(Constant.REPLY_UP, nameValuePairs);
		Log.d(DEBUG_TAG + "REPLY_UP", result);
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	
	/**
	 * 踩一个回复
	 * 
	 * @param rid
	 * @return boolean
	 */
	public boolean replyDown(String rid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("rid", rid));
		String result = HttpPostAgent(Constant.REPLY_DOWN, nameValuePairs);
		Log.d(DEBUG_TAG + "REPLY_DOWN", result);
		String ret = this.getErrorString(result);
		if (ret == null) {
			return true;
		} else {
			this.setErrorInfo(ret);
			return false;
		}
	}
	/**
	 * 获取用户的关注列表
	 * 
	 * @param uid,page,limit,
	 * @return  List<InterestModel> 
	 */
	public List<InterestModel> interestList(String uid, String page, String limit) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("limit", limit));
		String result = HttpPostAgent(Constant.INTEREST_LIST, nameValuePairs);
		Log.d(DEBUG_TAG + "INTEREST_LIST", result);

		List<InterestModel> ret = null;
		
		// An error object yields null here, while an array reply passes because getErrorString
		// cannot cast it.
		String error = this.getErrorString(result);
		if (error == null) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				ret = new ArrayList<InterestModel>();
				
				JSONArray objs = (JSONArray)jsonParser.nextValue();
				for(int i = 0;i < objs.length();i ++)
				{
					// Eleven keys are read per entry; iid appears only in this list, and the
					// others match those read into SecretModel.
					JSONObject obj = objs.getJSONObject(i);
					InterestModel im = new InterestModel();
					im.setPoster(obj.getString("nickname"));
					im.setReplynum(obj.getString("replynum"));
					im.setSid(obj.getString("sid"));
					im.setText(obj.getString("text"));
					im.setIid(obj.getString("iid"));
					im.setCry(obj.getString("cry"));
					im.setSmile(obj.getString("smile"));
					im.setReplynum(obj.getString("replynum"));
					im.setReport(obj.getString("report"));
					im.setAddtime(obj.getString("addtime"));
					im.setUid(obj.getString("uid"));
					ret.add(im);
				}
			} catch (Exception e) {
				this.setErrorInfo("json error");
				ret = null;
			}
		} else {
			this.setErrorInfo(error);
			ret = null;
		}
		
		return ret;
	}
	
	

	
	/**
	 * 服务器代理
	 * 
	 * @param post_url
	 * 
	 * @param nameValuePairs
	 * 
	 * @return String
	 */
	private String HttpPostAgent(String post_url,
			List<NameValuePair> nameValuePairs) {
		// 请求失败时返回的错误
		String resultStr = "{\"error\":\"network error\"}";
		// A fresh client for every request, shut down at the end of this method, so no connection
		// is reused between calls.
		HttpClient httpclient = new DefaultHttpClient();
		// Endpoint constants are appended to Constant.ServerURL exactly as they are, with no
		// separator added.
		HttpPost httppost = new HttpPost(Constant.ServerURL + post_url);
		// 此处填写验证信息
		String loginInfo = "YOUR_USERNAME:YOUR_PASSWORD";
		// Every request carries the same Basic Authorization header built from loginInfo through
		// the project's Base64 helper.
		httppost.setHeader("Authorization", "Basic " + Base64.encode(loginInfo.getBytes(),0,loginInfo.length()));
		Log.d(DEBUG_TAG, Constant.ServerURL + post_url);
		try {
			// Parameters are form-encoded as UTF-8 so that non-ASCII nicknames and texts are sent
			// intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// resultStr is overwritten only when the whole exchange succeeds. The HTTP status is
			// not checked; whatever body comes back is returned, and the callers' error test
			// decides the outcome.
			resultStr = EntityUtils.toString(httpclient.execute(httppost).getEntity());
		} catch (UnsupportedEncodingException e) {
			// Each caught failure is only logged, and resultStr keeps its default error object, so
			// the caller ends up with the message "network error".
			Log.d(DEBUG_TAG, "UnsupportedEncodingException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.d(DEBUG_TAG, "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(DEBUG_TAG, "IOException");
			e.printStackTrace();
		}
		// Runs after both success and caught failure, releasing the client's connections.
		httpclient.getConnectionManager().shutdown();

		return resultStr;
	}

	/**
	 * Last error from any call on the shared instance. Success paths never clear it, so it is
	 * meaningful only right after a call that reported failure.
	 */
	private String errorInfo;

	/**
	 * Public, so callers can also clear or overwrite the message themselves.
	 */
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * Returns the error field of a JSON object reply, or null when there is none. For example,
	 * {"error":"bad uid"} gives "bad uid" and {"error":""} gives null. {"uid":"7"} gives null
	 * because getString throws for the missing key. A JSON array or non-JSON text also gives null
	 * because the cast or the parse fails.
	 */
	private String getErrorString(String jsonStr) {
		String errorCode = null;
		JSONTokener jsonParser = new JSONTokener(jsonStr);

		try {
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			errorCode = obj.getString("error");
			// An empty error string is treated as no error, so servers that always send the key
			// with an empty value still count as success.
			if (errorCode.equals("")) {
				errorCode = null;
			}
		} catch (Exception e) {
			// Reached on every successful call as well, since a reply without an error key throws
			// from getString; the log text reflects that.
			Log.d(DEBUG_TAG, "no error");
		}

		return errorCode;
	}

}
