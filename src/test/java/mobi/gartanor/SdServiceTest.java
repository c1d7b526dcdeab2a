/*
 * Calls SdService directly. A login returns the account that accountAdd made, and an unknown name
 * gives null with the server's message in getErrorInfo. With the server stopped, list calls give
 * null and accountRelease gives false, leaving a network error message.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import mobi.gartanor.model.AccountModel;

import org.junit.Test;

public class SdServiceTest extends AppTestBase {

	@Test
	public void loginGivesTheStoredAccountOrNullWithTheServersText() {
		AccountModel made = client.accountAdd(IMEI, "树洞老王");
		AccountModel login = client.accountLogin(IMEI, "树洞老王");
		assertEquals(made.getUid(), login.getUid());
		assertEquals("树洞老王", login.getNickname());
		assertEquals(made.getAddtime(), login.getAddtime());

		assertNull(client.accountLogin(IMEI, "没有这人"));
		assertEquals("账号不存在", client.getErrorInfo());
	}

	@Test
	public void aServerThatIsNotThereGivesNullOrFalse() {
		server.stop();
		assertNull(client.interestList("1", "0", "50"));
		assertNull(client.replyList("1", "0", "15"));
		assertFalse(client.accountRelease(IMEI, "1"));
		assertEquals("network error", client.getErrorInfo());
	}
}
