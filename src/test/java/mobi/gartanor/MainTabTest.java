/*
 * Checks that MainTab opens on the new tab and that each tab's content intent targets its screen.
 * It also checks that the radio buttons switch tabs and that Back asks before quitting.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import mobi.gartanor.ui.Hot;
import mobi.gartanor.ui.Interest;
import mobi.gartanor.ui.MainTab;
import mobi.gartanor.ui.New;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTabTest extends AppTestBase {

	@Test
	public void tabsCarryTheirScreensRadioButtonsSwitchAndBackAsksToQuit() {
		MainTab main = start(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class));
		TabHost host = main.getTabHost();
		assertEquals("new", host.getCurrentTabTag());
		String[] tags = { "new", "hot", "interest" };
		Class<?>[] screens = { New.class, Hot.class, Interest.class };
		for (int i = 0; i < 3; i++) {
			// Reads the intent each TabSpec was given, so the screen class is checked without
			// launching the tab.
			Intent intent = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		main.findViewById(R.id.radio_btn_hot).performClick();
		assertEquals("hot", host.getCurrentTabTag());
		main.findViewById(R.id.radio_btn_interest).performClick();
		assertEquals("interest", host.getCurrentTabTag());
		main.findViewById(R.id.radio_btn_new).performClick();
		assertEquals("new", host.getCurrentTabTag());

		// The key press alone shows no prompt; the quit question appears only on release.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("是否要退出树洞客户端？", alertText());
	}
}
