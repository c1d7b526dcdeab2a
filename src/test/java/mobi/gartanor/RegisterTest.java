/*
 * Drives the Register screen, reached through Splash on first run. A valid nickname creates the
 * account on the server, stores it in preferences and opens MainTab. Empty, too short or too long
 * names are stopped on the device, and a taken name shows the server's refusal.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import mobi.gartanor.model.AccountModel;
import mobi.gartanor.ui.MainTab;
import mobi.gartanor.ui.Register;
import mobi.gartanor.ui.Splash;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	private Register open() {
		Splash splash = start(Splash.class, null);
		// Two seconds of looper time let Splash's delayed start of the next screen fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, Register.class);
	}

	/** The latest alert's text after OK. */
	private String submit(Register register, String nickname) {
		((EditText) register.findViewById(R.id.ed_nick_name)).setText(nickname);
		register.findViewById(R.id.btnOK).performClick();
		settle();
		return alertText();
	}

	@Test
	public void goodNameMakesAndStoresTheAccountAndOpensMainTab() {
		Register register = open();
		submit(register, "树洞老王");
		// A login with the same IMEI and nickname proves the server holds the account.
		AccountModel account = client.accountLogin(IMEI, "树洞老王");
		assertNotNull(account);
		SharedPreferences pref = GartanorApplication.getPreferences();
		assertEquals(account.getUid(), pref.getString("uid", null));
		assertEquals(IMEI, pref.getString("imei", null));
		assertEquals("树洞老王", pref.getString("nickname", null));
		// Only checked for being set, since the stored creation time varies from run to run.
		assertFalse(pref.getString("accaddtime", "").isEmpty());
		// firstrun is cleared, so the next launch skips Register, as SplashTest shows.
		assertFalse(pref.getBoolean("firstrun", true));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		next(register, MainTab.class);
	}

	@Test
	public void nicknameOutsideFourToTenShowsItsAlertAndSendsNothing() {
		Register register = open();
		assertEquals("请输入昵称哦", submit(register, ""));
		// The 3 characters here and the 11 below fall just outside the range; the 10-character
		// name at the end is accepted.
		assertEquals("昵称长度应在4~10个字符之间", submit(register, "abc"));
		assertEquals("昵称长度应在4~10个字符之间", submit(register, "abcdefghijk"));
		// alerts only: no progress dialog, so no request went out
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		// The server has no account under either name, which confirms nothing was sent.
		assertNull(client.accountLogin(IMEI, "abc"));
		assertNull(client.accountLogin(IMEI, "abcdefghijk"));
		submit(register, "abcdefghij");
		assertNotNull(client.accountLogin(IMEI, "abcdefghij"));
	}

	@Test
	public void nameTheServerHoldsShowsTheServersText() {
		// A different device id takes the name first, so only the nickname clashes.
		client.accountAdd("860000000000002", "树洞老王");
		Register register = open();
		assertEquals("昵称已被使用", submit(register, "树洞老王"));
		// The screen stays open for another try.
		assertFalse(register.isFinishing());
	}
}
