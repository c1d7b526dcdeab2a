/*
 * Shows a fixed six-row settings list and runs one action per tapped row: account reset, feedback,
 * sharing, update check and two about dialogs. Row positions come from the order of the maps built
 * in getSettingData, and the click switch maps those positions to actions, so the two must stay in
 * the same order. The account reset is the only path that talks to SdService. On success it clears
 * stored preferences and replaces this screen with Register.
 */
package mobi.gartanor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.umeng.api.sns.UMSnsService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.gartanor.R;
import mobi.gartanor.GartanorApplication;
import mobi.gartanor.component.RoundedListView;
import mobi.gartanor.services.SdService;
import mobi.gartanor.utils.AccountUtils;

public class Settings extends BaseActivity
{
	private RoundedListView rrSetting = null;
	private SimpleAdapter adpSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings );
		rrSetting = (RoundedListView) findViewById(R.id.rrSetting);
		// Each row map has one "text" key, bound to the row's text view; no other keys are read.
		adpSettings = new SimpleAdapter(getApplicationContext(), getSettingData(), R.layout.settings_list_item,
				new String[] { "text" }, new int[] { R.id.more_list_item_text });

		rrSetting.setAdapter(adpSettings);
		rrSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position) {
				case 0:
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
					builder.setMessage("重生账户之后，先前所有的秘密将不复存在，是否继续？");

					builder.setNegativeButton("取消", null).
					setPositiveButton("继续", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								// checkRelease gates the reset: when it returns false a toast is
								// shown and nothing is sent. If it throws ParseException, the
								// trace is printed and the flow carries on to the request as if
								// the check had passed.
								if(!AccountUtils.checkRelease()){
									Toast.makeText(Settings.this, "每个账号每15天可以重生一次", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							// The request runs off the UI thread. On success the preferences are
							// cleared and the user is sent to Register, and this screen closes. When
							// res is false, no message is shown and the screen stays.
							new AsyncTask<Void, Void, Boolean>()
							{
								@Override
								protected Boolean doInBackground(Void... params)
								{
									SdService client = SdService.getInstance();
									// The request sends the device IMEI and the uid held by
									// GartanorApplication.
									return client.accountRelease(GartanorApplication.getImei(), GartanorApplication.getUid());
								}

								@Override
								protected void onPostExecute(Boolean res)
								{
									if(res){
										Toast.makeText(Settings.this, "账户已经重生了！", Toast.LENGTH_SHORT).show();
										//清空偏好设置
										AccountUtils.unsetPref();
										
										Intent register = new Intent(Settings.this,Register.class);
										startActivity(register);
										finish();
									}
								}
							}.execute();
						}
					});
					builder.create().show();
					break;
				}
				case 1:
				{
					UMFeedbackService.openUmengFeedbackSDK(Settings.this);
					break;
				}
				case 2:
				{
					String share = "树洞是一个秘密分享社区,你可以将自己的秘密匿名发布在树洞社区里。客户端下载地址"+"http://www.download.example";
					// Shares a fixed text through the SNS service, passing null for the third
					// argument.
					UMSnsService.share(Settings.this, share, null);
					break;
				}
				case 3:
				{
						// The update request is started first, and the listener that handles its
						// result is registered right after.
						MobclickAgent.update(Settings.this);
						MobclickAgent.setUpdateListener(new UmengUpdateListener()
						{
							@Override
							public void onUpdateReturned(int updateStatus)
							{
								// Status 0 opens the library's update dialog, 1 and 2 both show
								// the same up-to-date toast, 3 shows a timeout toast, and any
								// other value does nothing.
								switch (updateStatus)
								{
								case 0:
									MobclickAgent.showUpdateDialog(Settings.this);
									break;
								case 1:
									Toast.makeText(Settings.this, "已是最新版本，暂无更新", Toast.LENGTH_SHORT).show();
									break;
								case 2:
									Toast.makeText(Settings.this, "已是最新版本，暂无更新", Toast.LENGTH_SHORT).show();
									break;
								case 3:
									Toast.makeText(Settings.this, "更新超时", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
						
						break;
				}
				case 4:
				{
					AlertDialog.Builder build2 = new AlertDialog.Builder(Settings.this);
					build2.setMessage("Android端开发者：某某\n\nhttp://weibo.example/developer\n\nQQ：10000000");
					build2.setPositiveButton("确定", null);
					build2.create().show();
					break;
				}
				case 5:
				{
					AlertDialog.Builder build = new AlertDialog.Builder(Settings.this);
					build.setMessage("示例大学 Example Team");
					build.setPositiveButton("确定", null);
					build.create().show();
					break;
				}
				}
			}
		});
	}

	/**
	 * Builds the row data in display order: index 0 is the reset row and index 5 the last about
	 * row, matching cases 0 to 5 in the click switch. A new map is made for each row so the
	 * entries don't share state.
	 */
	private List<Map<String, String>> getSettingData(){
		List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", "重生账户");
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", "问题反馈");
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", "把树洞分享给好友");
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", "检查更新");
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", "关于作者");
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", "关于树洞");
		listData.add(map);
		return listData;
	}

}
