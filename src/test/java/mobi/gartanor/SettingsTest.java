/*
 * Tests the Settings screen reached from the Interest tab, where each row, by position, opens a
 * dialog or starts an action. Row 0 is rebirth, which releases the account only when it is more
 * than fifteen days old or has no stored creation time. A successful release then clears the
 * stored uid, sets firstrun again and opens Register. The other rows cover feedback, share, the
 * update check and two about dialogs.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import mobi.gartanor.common.Preferences;
import mobi.gartanor.ui.Interest;
import mobi.gartanor.ui.Register;
import mobi.gartanor.ui.Settings;
import mobi.gartanor.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private Settings open() {
		Interest list = start(Interest.class, SecretListTest.tab("interest"));
		list.findViewById(R.id.title_left_btn).performClick();
		return next(list, Settings.class);
	}

	private static AlertDialog row(Settings settings, int position) {
		((ListView) settings.findViewById(R.id.rrSetting)).performItemClick(null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void rebirthInsideFifteenDaysOnlyToasts() {
		register("树洞老王");
		Settings settings = open();
		// The account was registered just now, inside the fifteen-day window, so only a toast
		// appears and the account remains.
		confirm(row(settings, 0));
		assertEquals("每个账号每15天可以重生一次", ShadowToast.getTextOfLatestToast());
		assertNotNull(client.accountLogin(IMEI, "树洞老王"));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void rebirthLaterOrWithNoDateReleasesClearsAndOpensRegister() {
		for (String nickname : new String[] { "树洞老王", "树洞老李" }) {
			register(nickname);
			if (nickname.equals("树洞老王")) {
				// Twenty days on the clock puts the first account past the window; the second
				// instead loses its stored creation time, which also allows release.
				ShadowSystemClock.advanceBy(Duration.ofDays(20));
			} else {
				GartanorApplication.getPreferences().edit().remove(Preferences.ACCADDTIME).commit();
			}
			Settings settings = open();
			row(settings, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Only the main looper runs, so the release request is queued but not yet sent.
			ShadowLooper.idleMainLooper();
			// the request waits for the background thread
			assertNotNull(client.accountLogin(IMEI, nickname));
			settle();
			assertEquals("账户已经重生了！", ShadowToast.getTextOfLatestToast());
			assertNull(client.accountLogin(IMEI, nickname));
			// The stored uid becomes an empty string rather than being removed, and firstrun is
			// set again.
			assertEquals("", GartanorApplication.getPreferences().getString(Preferences.UID, null));
			assertTrue(GartanorApplication.getPreferences().getBoolean(Preferences.ISFIRSTRUN, false));
			next(settings, Register.class);
			assertTrue(settings.isFinishing());
		}
	}

	@Test
	public void releaseIsAllowedOnlyAfterMoreThanFifteenDays() throws Exception {
		register("树洞老王");
		ShadowSystemClock.advanceBy(Duration.ofDays(15));
		// At exactly 15 days release is refused; one more day allows it, so the limit is strictly
		// more than 15 days.
		assertFalse(AccountUtils.checkRelease());
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertTrue(AccountUtils.checkRelease());
	}

	@Test
	public void feedbackShareAndUpdateGoThroughTheirStandIns() {
		register("树洞老王");
		Settings settings = open();
		AlertDialog feedback = row(settings, 1);
		((EditText) shadowOf(feedback).getView()).setText("很好用");
		confirm(feedback);
		// The feedback text is written to the log under the UMFeedbackService tag, where the test
		// reads it.
		assertEquals("很好用", ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg);

		row(settings, 2);
		// Share opens a chooser that wraps a plain-text ACTION_SEND.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("树洞是一个秘密分享社区"));

		row(settings, 3);
		// The update check runs in the background, so settle comes before reading the toast.
		settle();
		assertEquals("已是最新版本，暂无更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutRowsShowTheirDialogs() {
		register("树洞老王");
		Settings settings = open();
		assertTrue(message(row(settings, 4)).startsWith("Android端开发者"));
		assertEquals("示例大学 Example Team", message(row(settings, 5)));
	}
}
