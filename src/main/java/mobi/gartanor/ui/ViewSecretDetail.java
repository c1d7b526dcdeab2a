/*
 * Displays one secret passed in as a serialized SecretModel and loads its replies in the
 * background. It lets the user reply, refresh, report, or add a smile or cry. onCreate must read
 * the model before initComponent, which fills the header views from it, and before fillList, which
 * fetches replies by its sid. All network work goes through the shared SdService client on
 * AsyncTasks: replies load on entry and on each refresh, while report, smile and cry run on
 * demand.
 */
package mobi.gartanor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import mobi.gartanor.R;
import mobi.gartanor.adapter.ReplyListAdapter;
import mobi.gartanor.model.ReplyModel;
import mobi.gartanor.model.SecretModel;
import mobi.gartanor.services.SdService;

public class ViewSecretDetail extends BaseActivity
{
	private RelativeLayout rlCry = null;
	private RelativeLayout rlSmile = null;
	private SecretModel  model = null;
	private Button btnTitleLeft = null;
	private Button btnTitleRight = null;
	private ProgressBar mProgressBar = null;
	private TextView tvTitle = null;
	private TextView tvFooter = null;
	private TextView secretContent = null;
	private TextView poster_info = null;  //发送者信息
	private TextView replynum = null;
	private TextView report = null;
	private TextView tvSmileNum = null;
	private TextView tvCryNum = null;

	private SdService client = null;
	private ListView mListView = null;
	private List<ReplyModel> replys = null;
	private ReplyListAdapter mReplyListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_detail);
		// The starting intent must carry a Bundle with a SecretModel under "model"; without
		// extras, getExtras returns null and this line throws.
		model = (SecretModel) this.getIntent().getExtras().getSerializable("model");
		initComponent();
		fillList();
	}

	private void initComponent()
	{
		btnTitleLeft = (Button) findViewById(R.id.title_left_btn);
		btnTitleRight = (Button) findViewById(R.id.title_right_btn);
		tvTitle = (TextView) findViewById(R.id.title_text);
		btnTitleLeft.setOnClickListener(mOnClickListener);
		btnTitleRight.setOnClickListener(mOnClickListener);
		tvTitle.setText(R.string.hot_title_name);
		
		//标题栏按钮
		btnTitleLeft.setBackgroundResource(R.drawable.title_comment_btn_selector);
		btnTitleRight.setBackgroundResource(R.drawable.title_refresh_btn_selector);

		mProgressBar = (ProgressBar) findViewById(R.id.loading);
		secretContent = (TextView) findViewById(R.id.secret_content);
		secretContent.setText(model.getText());
		poster_info  = (TextView) findViewById(R.id.poster_info);
		poster_info.setText(model.getPoster()+"  "+model.getAddtime());

		mListView = (ListView) findViewById(R.id.replylist);
		replynum = (TextView) findViewById(R.id.replynum);
		// The shown count is the stored reply number minus one, so a replynum of "5" displays 4;
		// replynum must parse as an integer.
		replynum.setText("共有"+(Integer.valueOf(model.getReplynum())-1)+"条回复");
		client = SdService.getInstance();

		report = (TextView)findViewById(R.id.report);
		report.setOnClickListener(mOnClickListener);

		rlCry = (RelativeLayout) this.findViewById(R.id.rlCry);
		rlSmile = (RelativeLayout) this.findViewById(R.id.rlSmile);
		rlCry.setOnClickListener(mOnClickListener);
		rlSmile.setOnClickListener(mOnClickListener);
		tvCryNum = (TextView) this.findViewById(R.id.tvCryNum);
		// Cry and smile counts are shown as the raw strings from the model, and the click handlers
		// later parse them back, so they must be numeric.
		tvCryNum.setText(model.getCry());
		tvSmileNum = (TextView) this.findViewById(R.id.tvSmileNum);
		tvSmileNum.setText(model.getSmile());
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {

				case R.id.title_left_btn:
					// Opens Send with action "comment" and this secret's sid, which makes Send
					// post a reply instead of a new secret.
					Intent reply = new Intent(ViewSecretDetail.this, Send.class);
					reply.putExtra("action", "comment");
					reply.putExtra("sid", model.getSid());
					startActivity(reply);
					break;

				case R.id.title_right_btn:
					fillList();
					break;

				case R.id.report:
					AlertDialog.Builder build = new AlertDialog.Builder(ViewSecretDetail.this);
					build.setMessage("如果内容令你感到不适，您可以通过举报反馈，我们将在第一时间处理。\n是否要举报这条秘密？");
					build.setPositiveButton("举报", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							reportSecret();
						}
					});
					build.setNegativeButton("取消",null);
					build.create();
					build.show();
					break;
				case R.id.rlCry:
					// The count is raised on screen before the request, e.g. "7" becomes "8". The
					// server result is not checked, so the display is never rolled back.
					tvCryNum.setText(String.valueOf(Integer.parseInt(tvCryNum.getText().toString())+1));
					secretCry();
					break;
				case R.id.rlSmile:
					tvSmileNum.setText(String.valueOf(Integer.parseInt(tvSmileNum.getText().toString())+1));
					secretSmile();
					break;
			}
		}
	};
	/**
	 * 填充回复列表
	 */
	private void fillList(){
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... arg0)
			{
				
				// Passes the fixed strings "0" and "15" along with the sid; a null list is treated
				// as failure.
				replys = client.replyList(model.getSid(), "0", "15");
				if(replys != null){
					return true;
				}
				return false;
			}
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				// The refresh button stays hidden while a load runs, so a second refresh can't
				// start until this one ends. The button and the spinner are restored whatever the
				// result.
				btnTitleRight.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				if(result){
					// A new adapter is built on each successful load, replacing the previous list.
					mReplyListAdapter = new ReplyListAdapter(ViewSecretDetail.this,mListView, replys);
					mListView.setAdapter(mReplyListAdapter);
					mReplyListAdapter.notifyDataSetChanged();
				}else{
					ShowAlertDialog("提示", client.getErrorInfo());
				}
			}
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				btnTitleRight.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	
	/**
	 * 举报秘密
	 */
	private void reportSecret(){
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params)
			{
				client = SdService.getInstance();
				return client.secretReport(model.getSid());
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				// A true return shows a thank-you toast; a false one shows client.getErrorInfo()
				// in an alert.
				if(result){
					Toast.makeText(ViewSecretDetail.this, "举报成功，感谢反馈", Toast.LENGTH_SHORT).show();
				}else{
					ShowAlertDialog("提示", client.getErrorInfo());
				}
			}
		}.execute();
	}
	
	/**
	 * The request's result is discarded: nothing is shown on success or failure.
	 */
	private void secretSmile(){
		new AsyncTask<Void, Void, Void>(){
			
			@Override
			protected Void doInBackground(Void... params)
			{
				client = SdService.getInstance();
				client.secretSmile(model.getSid());
				return null;
			}
		}.execute();
	}
	
	/**
	 * Same as secretSmile, for the cry counter.
	 */
	private void secretCry(){
		new AsyncTask<Void, Void, Void>(){
			
			@Override
			protected Void doInBackground(Void... params)
			{
				client = SdService.getInstance();
				client.secretCry(model.getSid());
				return null;
			}
		}.execute();
	}
}
