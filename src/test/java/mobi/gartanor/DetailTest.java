/*
 * Tests the secret detail screen against a server seeded with one secret from a registered
 * account. It covers the secret's text and counts, the reply list and its reload, sending a reply,
 * smile and cry taps, reporting, and voting on replies. Each test opens the detail as a user
 * would, from the New list. It then checks both what the screen shows and what the server stores,
 * read back through client.
 */
package mobi.gartanor;

import static mobi.gartanor.SecretListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import mobi.gartanor.model.AccountModel;
import mobi.gartanor.model.SecretModel;
import mobi.gartanor.ui.New;
import mobi.gartanor.ui.Send;
import mobi.gartanor.ui.ViewSecretDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {
	private AccountModel me;
	private String sid;

	@Before
	public void postSecret() {
		me = register("树洞老王");
		// Posted through client, so the screen finds it already on the server; sid is read back
		// because the server assigns it.
		client.secretAdd(me.getUid(), "秘密", "", "0");
		sid = stored().getSid();
	}

	private SecretModel stored() {
		// Page 0 with limit 1 gives the newest secret, which here is also the only one.
		return client.secretGetNew("0", "1").get(0);
	}

	/** The secret's detail, opened from the newest list. */
	private ViewSecretDetail open() {
		New list = start(New.class, SecretListTest.tab("new"));
		// Position 1 because the list's header row takes position 0.
		list.getListView().performItemClick(null, 1, 1);
		return next(list, ViewSecretDetail.class);
	}

	private static ListView replies(ViewSecretDetail detail) {
		return (ListView) detail.findViewById(R.id.replylist);
	}

	private static View reply(ViewSecretDetail detail, int position) {
		// Builds a fresh row from the adapter instead of reading one on screen, so each call
		// reflects the adapter's current data.
		return replies(detail).getAdapter().getView(position, null, replies(detail));
	}

	@Test
	public void showsTheSecretItsCountsAndRepliesAndRefreshes() {
		client.replyAdd(me.getUid(), sid, "第一条", "", "0");
		client.replyAdd(me.getUid(), sid, "第二条", "", "0");
		ViewSecretDetail detail = open();
		assertEquals("秘密", text(detail, R.id.secret_content));
		// Poster info is the nickname, two spaces, then the addtime the server stored.
		assertEquals("树洞老王  " + stored().getAddtime(), text(detail, R.id.poster_info));
		assertEquals("共有2条回复", text(detail, R.id.replynum));
		assertEquals("0", text(detail, R.id.tvSmileNum));
		assertEquals("0", text(detail, R.id.tvCryNum));
		assertEquals(2, replies(detail).getAdapter().getCount());
		assertEquals("第一条", text(reply(detail, 0), R.id.reply_content));
		assertEquals("树洞老王", text(reply(detail, 0), R.id.reply_name));
		assertEquals("0", text(reply(detail, 0), R.id.reply_vote_weight));

		client.replyAdd(me.getUid(), sid, "第三条", "", "0");
		// The third reply exists only on the server, so a count of 3 after title_right_btn proves
		// the screen fetched the replies again.
		detail.findViewById(R.id.title_right_btn).performClick();
		settle();
		assertEquals(3, replies(detail).getAdapter().getCount());
	}

	@Test
	public void replyGoesToThatSecretAndShowsInItsList() {
		ViewSecretDetail detail = open();
		// title_left_btn opens Send in reply mode, which the reply title confirms.
		detail.findViewById(R.id.title_left_btn).performClick();
		Send send = next(detail, Send.class);
		assertEquals(send.getString(R.string.reply_title), text(send, R.id.title_text));
		SendTest.send(send, "我也是");
		settle();
		assertEquals(send.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		detail.findViewById(R.id.title_right_btn).performClick();
		settle();
		// This is the secret's only reply, so it sits at position 0.
		assertEquals("我也是", text(reply(detail, 0), R.id.reply_content));
	}

	@Test
	public void smileAndCryRaiseTheCountOnScreenAndOnTheServer() {
		ViewSecretDetail detail = open();
		detail.findViewById(R.id.rlSmile).performClick();
		detail.findViewById(R.id.rlCry).performClick();
		detail.findViewById(R.id.rlCry).performClick();
		// The counts rise on screen at once, before settle; the server is updated only after the
		// background requests run.
		assertEquals("1", text(detail, R.id.tvSmileNum));
		assertEquals("2", text(detail, R.id.tvCryNum));
		settle();
		assertEquals("1", stored().getSmile());
		assertEquals("2", stored().getCry());
	}

	private void report(ViewSecretDetail detail) {
		detail.findViewById(R.id.report).performClick();
		// Report first asks for confirmation, and only the positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void reportAsksThenThanksOrShowsTheRefusal() {
		ViewSecretDetail detail = open();
		report(detail);
		assertEquals("举报成功，感谢反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("1", stored().getReport());

		// Once the account is released the server refuses the report, and its message appears in
		// an alert instead of the thanks toast.
		client.accountRelease(IMEI, me.getUid());
		report(detail);
		assertEquals("秘密不存在", alertText());
	}

	@Test
	public void votesChangeTheWeightOnScreenAndOnTheServer() {
		client.replyAdd(me.getUid(), sid, "回复", "", "0");
		ViewSecretDetail detail = open();
		View row = reply(detail, 0);
		row.findViewById(R.id.reply_vote_up).performClick();
		assertEquals("1", text(row, R.id.reply_vote_weight));
		// A freshly built row also shows 1, so the vote changed the adapter's data and not only
		// the clicked row's text.
		assertEquals("1", text(reply(detail, 0), R.id.reply_vote_weight));
		settle();
		assertEquals("1", client.replyList(sid, "0", "1").get(0).getWeight());
		row.findViewById(R.id.reply_vote_down).performClick();
		// Two downs from +1 give -1, because each press moves the weight by one.
		row.findViewById(R.id.reply_vote_down).performClick();
		assertEquals("-1", text(row, R.id.reply_vote_weight));
		settle();
		assertEquals("-1", client.replyList(sid, "0", "1").get(0).getWeight());
	}
}
