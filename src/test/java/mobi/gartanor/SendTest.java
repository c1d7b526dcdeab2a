/*
 * Tests the Send screen opened from the New list's left title button. A sent secret reaches the
 * server with the stored uid and with the checkbox state as isWeibo. Empty text brings back the
 * server's refusal in an alert, and the back button closes the screen.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.gartanor.ui.New;
import mobi.gartanor.ui.Send;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendTest extends AppTestBase {

	private Send open() {
		New list = start(New.class, SecretListTest.tab("new"));
		list.findViewById(R.id.title_left_btn).performClick();
		return next(list, Send.class);
	}

	static void send(Send send, String text) {
		((EditText) send.findViewById(R.id.edMain)).setText(text);
		send.findViewById(R.id.btn_secret_send).performClick();
	}

	/** The newest secret as the server stores it, with what SdService doesn't read. */
	private JSONObject newestOnServer() throws Exception {
		// Posts form data straight to the getnew endpoint, bypassing SdService, to read stored
		// fields such as uid and isWeibo.
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/api/secret/getnew").openConnection();
		// setDoOutput lets the connection send a request body, which HttpURLConnection then sends
		// as a POST.
		http.setDoOutput(true);
		http.getOutputStream().write("page=0&limit=1".getBytes());
		return new JSONArray(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
	}

	@Test
	public void secretReachesTheServerWithTheStoredUidAndTheWeiboBox() throws Exception {
		register("树洞老王");
		Send send = open();
		assertEquals(send.getString(R.string.send_title), SecretListTest.text(send, R.id.title_text));
		((CheckBox) send.findViewById(R.id.cb_weibo)).setChecked(true);
		send(send, "第一个秘密");
		settle();
		assertEquals(send.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		JSONObject stored = newestOnServer();
		assertEquals("第一个秘密", stored.getString("text"));
		assertEquals(GartanorApplication.getUid(), stored.getString("uid"));
		assertEquals("1", stored.getString("isWeibo"));

		send = open();
		send(send, "第二个秘密");
		settle();
		assertEquals("0", newestOnServer().getString("isWeibo"));
	}

	@Test
	public void refusalShowsTheServersTextAndBackCloses() {
		register("树洞老王");
		Send send = open();
		// The empty text still goes to the server, which refuses it; the alert after settle
		// carries the server's message.
		send(send, "");
		settle();
		assertEquals("内容不能为空", alertText());
		assertFalse(send.isFinishing());
		// title_left_btn closes Send.
		send.findViewById(R.id.title_left_btn).performClick();
		assertTrue(send.isFinishing());
	}
}
