/*
 * Composes and posts text from one edit box, either as a new secret or as a reply to an existing
 * one, chosen by the "action" intent extra read in onCreate. When action equals "comment", as
 * ViewSecretDetail sets it along with the secret's "sid", the title and the send button switch to
 * the reply path; any other value, or none, posts a new secret. Each post runs as an AsyncTask on
 * the shared SdService instance and shows a progress dialog while it runs. On success it shows a
 * toast and closes the screen; otherwise it shows the service's error text.
 */
package mobi.gartanor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mobi.gartanor.R;
import mobi.gartanor.GartanorApplication;
import mobi.gartanor.services.SdService;

public class Send extends BaseActivity
{
	private static final String TAG = Send.class.getSimpleName();

	private Button btnTitleLeft = null;
	private Button btnTitleRight = null;
	private Button btnSend = null;
	private TextView tvTitle = null;

	private CheckBox cbWeibo = null;
	private EditText edMain = null;
	private SdService client = null;
	private String sid = null;
	private String action = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send);
		// Both extras may be absent; a null action selects the new-secret path, and sid is only
		// used by sendReply.
		action = getIntent().getStringExtra("action");
		sid = getIntent().getStringExtra("sid");
		initComponent();
	}

	private void initComponent()
	{
		btnTitleLeft = (Button) findViewById(R.id.title_left_btn);
		btnTitleRight = (Button) findViewById(R.id.title_right_btn);
		btnSend = (Button) findViewById(R.id.btn_secret_send);
		tvTitle = (TextView) findViewById(R.id.title_text);
		btnTitleLeft.setOnClickListener(mOnClickListener);
		btnTitleRight.setVisibility(View.GONE);
		btnSend.setOnClickListener(mOnClickListener);
		if (action != null && action.equals("comment")) {
			tvTitle.setText(R.string.reply_title);
		} else {
			tvTitle.setText(R.string.send_title);
		}

		btnTitleLeft.setBackgroundResource(R.drawable.title_back_btn_selector);
		edMain = (EditText) findViewById(R.id.edMain);
		cbWeibo = (CheckBox) findViewById(R.id.cb_weibo);
		// client must be set here before any click, since both send tasks call it from
		// doInBackground and onPostExecute.
		client = SdService.getInstance();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {

				case R.id.title_left_btn:
					finish();
					break;
				case R.id.btn_secret_send:
					String text = edMain.getText().toString();
					if (action != null && action.equals("comment"))
					{
						sendReply(text);
					}else {
						sendMessage(text);
					}
					break;
			}
		}
	};

	private void sendMessage(final String text)
	{
		new AsyncTask<Void, Void, Boolean>()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				ShowDialog("努力发布中...");
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				DismissDialog();
				if (result)
				{
					Toast.makeText(Send.this, R.string.send_success, Toast.LENGTH_SHORT).show();
					finish();
				}else {
					ShowAlertDialog("提示", client.getErrorInfo());
				}
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{
				Log.d(TAG, text);
				// The checkbox becomes "1" when checked and "0" otherwise, and the third argument
				// is passed as an empty string. A false return leads onPostExecute to show
				// client.getErrorInfo() in an alert instead of closing.
				return client.secretAdd(GartanorApplication.getUid(), text, "", cbWeibo.isChecked() ? "1" : "0");
			}
		}.execute();
	}

	private void sendReply(final String text)
	{
		new AsyncTask<Void, Void, Boolean>()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				ShowDialog("努力发布中...");
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				DismissDialog();
				if (result)
				{
					Toast.makeText(Send.this, R.string.send_success, Toast.LENGTH_SHORT).show();
					finish();
				}else {
					ShowAlertDialog("提示", client.getErrorInfo());
				}
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{
				// Same flow as sendMessage, but the post is tied to the sid extra received from
				// the caller, and the empty string sits in the fourth position.
				return client.replyAdd(GartanorApplication.getUid(), sid, text, "",cbWeibo.isChecked() ? "1" : "0");
			}
		}.execute();
	}

}
