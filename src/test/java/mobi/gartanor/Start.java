/*
 * Drives one launch under Robolectric: Splash is started, the main looper's clock is run forward
 * so work Splash posted with a delay runs, and the intent it fired then names the screen to start
 * next.
 */
package mobi.gartanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mobi.gartanor.ui.Splash;

import org.junit.Test;

/**
 * The start (mvn -q test -Dtest=Start): the app under Robolectric against the backend stand-in on
 * a free loopback port; it launches Splash, lets its 2 s pass and prints the screen reached.
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Splash splash = start(Splash.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric only records the started intent without launching it, so the class named by
		// its component is loaded and handed to start along with the intent. If Splash started
		// nothing within the 2 s, next is null and this line throws.
		Activity reached = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		System.out.println("The app reached " + reached.getLocalClassName() + ", its server at " + server.url());
	}
}
