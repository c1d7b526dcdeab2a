/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer, points
 * Constant.ServerURL at it, queues AsyncTask work on a paused executor and gives the emulated
 * phone a fixed device id. Tests open screens with start and next, call settle to finish
 * background requests and their callbacks, and use register to create an account both on the
 * server and in preferences.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.StubServer;

import mobi.gartanor.common.Constant;
import mobi.gartanor.model.AccountModel;
import mobi.gartanor.services.SdService;
import mobi.gartanor.utils.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs each test against a fresh backend stand-in, with AsyncTasks run by settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String IMEI = "860000000000001";
	protected StubServer server;
	protected SdService client = SdService.getInstance();
	/**
	 * Queued AsyncTask background work runs here only when settle calls runAll.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		Constant.ServerURL = server.url();
		// From here on, AsyncTask background work waits in this executor until runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context app = RuntimeEnvironment.getApplication();
		// The device id equals IMEI, the value register passes to accountAdd, so screens that read
		// the TelephonyManager and direct client calls name the same account.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the queued background work and what it posts back, until nothing is left. */
	protected void settle() {
		// Loops because each step can feed the other: idling the main looper can start a new
		// AsyncTask, and running background tasks posts results back to the looper. It stops after
		// a pass that runs no background task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** The text of the alert shown last. */
	protected static String alertText() {
		// Fails with a NullPointerException if no alert has been shown, because
		// getLatestAlertDialog then returns null.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Makes the account on the server and stores it, as Register does. */
	protected AccountModel register(String nickname) {
		AccountModel account = client.accountAdd(IMEI, nickname);
		AccountUtils.setPref(account.getNickname(), account.getUid(), account.getImei());
		return account;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, and settle then lets its
		// first load finish.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The activity that the given one started last, built from its intent. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The target class is checked before the activity is built, so a wrong navigation fails
		// here with a clear message rather than later as a cast error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
}
