/*
 * Holds one reply as text fields filled one at a time through setters, and implements Serializable
 * so whole instances can go through Java serialization.
 */
package mobi.gartanor.model;

import java.io.Serializable;

/**
 * One reply to a secret. Every field is a String, the weight included, and null until set.
 */
public class ReplyModel implements Serializable {

	/**
	 * 序列化编号
	 */
	private static final long serialVersionUID = 1L;

	// account id
	private String Uid = null;

	// reply id
	private String Rid = null;

	// author nickname
	private String Poster = null;

	private String Text = null;

	// votes up less votes down
	private String Weight = null;

	/**
	 * Stored as text and never parsed in this class.
	 */
	private String Addtime = null;

	/**
	 * Uid can be set here, but this class offers no getter for it.
	 */
	public void setUid(String uid) {
		Uid = uid;
	}

	public String getRid() {
		return Rid;
	}

	public void setRid(String rid) {
		Rid = rid;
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

	/**
	 * The weight is text, so callers parse it before any arithmetic; the tests read values such as
	 * "1" and "-1".
	 */
	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}
}
