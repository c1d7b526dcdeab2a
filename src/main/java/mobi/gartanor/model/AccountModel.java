/*
 * Holds one account as five string fields, each with a plain getter and setter and null until set.
 * Unlike the secret and interest models, it does not implement Serializable.
 */
package mobi.gartanor.model;

public class AccountModel {

	private String Uid = null;

	private String Imei = null;

	private String Nickname = null;

	private String Addtime = null;

	private String Status = null;

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getImei() {
		return Imei;
	}

	public void setImei(String imei) {
		Imei = imei;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
	
	/**
	 * Returns Object's default text, the class name and hash, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
