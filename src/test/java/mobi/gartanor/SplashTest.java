/*
 * Checks Splash's timed hand-off: nothing starts by 1.9 s, and by 2.1 s Splash has finished and
 * started Register on first run or MainTab once an account is stored.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mobi.gartanor.ui.MainTab;
import mobi.gartanor.ui.Register;
import mobi.gartanor.ui.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestBase {

	private String launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Together with the 1900 ms above, this brackets the delay between 1.9 and 2.1 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void firstRunOpensRegisterThenMainTabOnceStored() {
		assertEquals(Register.class.getName(), launch());
		register("阿狸同学");
		assertEquals(MainTab.class.getName(), launch());
	}
}
