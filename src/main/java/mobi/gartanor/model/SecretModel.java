/*
 * Carries one secret as string fields with plain getters and setters, each null until set. It is
 * Serializable with a fixed version number, so instances can be passed whole between components;
 * SecretListAdapter reads only text, poster and reply count from it.
 */
package mobi.gartanor.model;

import java.io.Serializable;

public class SecretModel implements Serializable {
	
	/**
	 * 序列化编号
	 */
	private static final long serialVersionUID = 1L;
	
	// account id
	private String Uid = null;

	// secret id
	private String Sid = null;
	
	// author nickname
	private String Poster = null; 
	
	private String Text = null;
	
	private String Smile = null;
	
	private String Cry = null;
	
	private String Report = null;
	
	/**
	 * Kept as a string; the list adapter appends a suffix to it as is, so no number parsing
	 * happens there.
	 */
	private String Replynum = null;
	
	private String Addtime = null;

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getSid() {
		return Sid;
	}

	public void setSid(String sid) {
		Sid = sid;
	}

	public String getPoster() {
		return Poster;
	}

	public void setPoster(String poster) {
		Poster = poster;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getSmile() {
		return Smile;
	}

	public void setSmile(String smile) {
		Smile = smile;
	}

	public String getCry() {
		return Cry;
	}

	public void setCry(String cry) {
		Cry = cry;
	}

	public String getReport() {
		return Report;
	}

	public void setReport(String report) {
		Report = report;
	}

	public String getReplynum() {
		return Replynum;
	}

	public void setReplynum(String replynum) {
		Replynum = replynum;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

	/**
	 * Adds nothing over Object's version, which prints the class name and hash.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
