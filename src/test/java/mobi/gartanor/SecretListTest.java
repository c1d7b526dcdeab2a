/*
 * Tests the three list tabs, New, Hot and Interest, with accounts and secrets created through
 * client before the screen opens. checkSecretList runs one sequence on New and Hot: a first page
 * of ten, footer paging up to twelve and then a toast, a title-button refresh, pull-to-refresh and
 * a header tap, opening a row, and the Send button. failedRefreshKeepsItsRows then stops the
 * server and checks that the old rows still open. The static helpers tab and text also serve the
 * other screen tests.
 */
package mobi.gartanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mobi.gartanor.model.AccountModel;
import mobi.gartanor.ui.Hot;
import mobi.gartanor.ui.Interest;
import mobi.gartanor.ui.MainTab;
import mobi.gartanor.ui.New;
import mobi.gartanor.ui.Send;
import mobi.gartanor.ui.Settings;
import mobi.gartanor.ui.ViewSecretDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SecretListTest extends AppTestBase {

	/** The intent that MainTab gives the tab. */
	static Intent tab(String tag) {
		// Builds a MainTab only to read the named tab's content intent, so each list screen starts
		// with exactly the intent MainTab gives it.
		MainTab main = Robolectric.buildActivity(MainTab.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup().get();
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private String row(ListActivity list, int position) {
		return text(list.getListAdapter().getView(position, null, list.getListView()), R.id.secret_content);
	}

	/**
	 * Down at y 5, then a move and a release at y to, all at x 50. With the header visible, 600
	 * gives a 595 px pull, more than any header height, so the release refreshes.
	 */
	private void pull(ListView list, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
		settle();
	}

	/** Twelve secrets, "秘密1" oldest; the server's hot order puts "秘密3" first. */
	private AccountModel twelveSecrets() {
		AccountModel me = register("树洞老王");
		for (int i = 1; i <= 12; i++) {
			client.secretAdd(me.getUid(), "秘密" + i, "", "0");
		}
		// Newest first, index 9 of the twelve is 秘密3 (12 down to 3); its one smile puts it first
		// in hot order.
		client.secretSmile(client.secretGetNew("0", "12").get(9).getSid());
		return me;
	}

	/** What New and Hot share; first is the text the server puts first. */
	private void checkSecretList(ListActivity list, String first) {
		ListView listView = list.getListView();
		// The first page holds 10 of the 12 secrets.
		assertEquals(10, list.getListAdapter().getCount());
		assertEquals(first, row(list, 0));
		View row = list.getListAdapter().getView(0, null, listView);
		assertEquals("树洞老王", text(row, R.id.secret_poster));
		// With no replies the count reads 1; the Interest test shows 2 after one reply.
		assertEquals("1人参与", text(row, R.id.secret_replynum));

		View footer = list.findViewById(R.id.list_footer);
		footer.performClick();
		settle();
		// The footer loads the next page and adds the remaining 2.
		assertEquals(12, list.getListAdapter().getCount());
		footer.performClick();
		settle();
		// A second footer tap finds no more secrets: a toast, and the count stays at 12.
		assertEquals(list.getString(R.string.newest), ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getListAdapter().getCount());

		list.findViewById(R.id.title_right_btn).performClick();
		settle();
		// Refresh goes back to the first page of 10.
		assertEquals(10, list.getListAdapter().getCount());

		// Posted under the uid the app stored and smiled twice, so 秘密13 leads both the newest
		// order and the hot order, since two smiles beat 秘密3's one.
		client.secretAdd(GartanorApplication.getUid(), "秘密13", "", "0");
		String sid = client.secretGetNew("0", "1").get(0).getSid();
		client.secretSmile(sid);
		client.secretSmile(sid);
		pull(listView, 600);
		assertEquals("秘密13", row(list, 0));
		// Once the refresh completes, the header label is back to the tap text.
		assertEquals(list.getString(R.string.pull_to_refresh_tap_label),
				text(listView, R.id.pull_to_refresh_text));
		ListAdapter before = list.getListAdapter();
		((View) listView.findViewById(R.id.pull_to_refresh_text).getParent()).performClick();
		settle();
		assertNotSame(before, list.getListAdapter());

		// position 0 is the header row
		listView.performItemClick(null, 2, 2);
		ViewSecretDetail detail = next(list, ViewSecretDetail.class);
		// Item position 2 is data row 1, because of the header.
		assertEquals(row(list, 1), text(detail, R.id.secret_content));

		list.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Send.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// New and Hot have the header row, so their first item is at position 1.
		failedRefreshKeepsItsRows(list, 1);
	}

	/** After a refresh that fails, the rows on screen still open; position is the first item's. */
	private void failedRefreshKeepsItsRows(ListActivity list, int position) {
		String first = row(list, 0);
		server.stop();
		list.findViewById(R.id.title_right_btn).performClick();
		settle();
		assertEquals(list.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		// The detail opens from the rows loaded before the failure.
		list.getListView().performItemClick(null, position, position);
		assertEquals(first, text(next(list, ViewSecretDetail.class), R.id.secret_content));
	}

	@Test
	public void newShowsNewestFirstPagesRefreshesAndOpens() {
		twelveSecrets();
		checkSecretList(start(New.class, tab("new")), "秘密12");
	}

	@Test
	public void hotShowsTheServersHotOrderPagesRefreshesAndOpens() {
		twelveSecrets();
		checkSecretList(start(Hot.class, tab("hot")), "秘密3");
	}

	@Test
	public void unreachableServerToastsLoadingError() {
		server.stop();
		New list = start(New.class, tab("new"));
		assertEquals(list.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interestShowsWhatTheUserTookPartInAndOpensIt() {
		AccountModel me = register("树洞老王");
		String other = client.accountAdd("860000000000002", "路人甲").getUid();
		client.secretAdd(me.getUid(), "我的秘密", "", "0");
		client.secretAdd(other, "别人的秘密", "", "0");
		client.secretAdd(other, "没回复的秘密", "", "0");
		// Newest first, index 1 of the three is 别人的秘密; replying makes the user take part in it,
		// while 没回复的秘密 gets no reply.
		client.replyAdd(me.getUid(), client.secretGetNew("0", "10").get(1).getSid(), "回复", "", "0");

		Interest list = start(Interest.class, tab("interest"));
		// Two rows: the user's own secret and the one replied to; the secret with neither is left
		// out.
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("别人的秘密", row(list, 0));
		assertEquals("2人参与", text(list.getListAdapter().getView(0, null, list.getListView()), R.id.secret_replynum));

		client.secretAdd(me.getUid(), "新秘密", "", "0");
		list.findViewById(R.id.title_right_btn).performClick();
		settle();
		// The new own secret shows after refresh, giving three rows.
		assertEquals(3, list.getListAdapter().getCount());

		// Interest has no header row, so positions map straight to rows.
		list.getListView().performItemClick(null, 1, 1);
		ViewSecretDetail detail = next(list, ViewSecretDetail.class);
		assertEquals("别人的秘密", text(detail, R.id.secret_content));

		list.findViewById(R.id.title_left_btn).performClick();
		// On Interest the left title button opens Settings rather than Send.
		assertEquals(Settings.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Interest has no header row, so its first item is at position 0.
		failedRefreshKeepsItsRows(list, 0);
	}
}
