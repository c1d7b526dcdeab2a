/*
 * Carries one interest entry as plain string fields, each null until its setter runs. Counts such
 * as smile, cry, report and reply number are strings too, so callers must parse them before any
 * arithmetic. Because it is Serializable, a whole instance can be put into an Android Intent or
 * Bundle.
 */
package mobi.gartanor.model;

import java.io.Serializable;

public class InterestModel implements Serializable{

	/**
	 * 序列化编号
	 */
	private static final long serialVersionUID = 1L;
	
	// account id
	private String Uid = null;
	
	// smile  num
	private String Smile = null;
	
	// cry num
	private String Cry = null;
	
	// report num
	private String Report = null;
	
	// secret add time
	private String Addtime = null;
	
	// interest id
	private String Iid = null;
	
	// secret id
	private String Sid = null;
	
	// 发表者昵称
	private String Poster = null;
	
	// 回复数量
	private String Replynum = null;
	
	/**
	 * InterestListAdapter shows this as the row's main content.
	 */
	private String Text = null;

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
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

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

	/**
	 * A static accessor for the version number; static fields are not part of the serialized
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIid() {
		return Iid;
	}

	public void setIid(String iid) {
		Iid = iid;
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

	public String getReplynum() {
		return Replynum;
	}

	public void setReplynum(String replynum) {
		Replynum = replynum;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
	
}
