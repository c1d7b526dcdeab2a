package mobi.gartanor.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mobi.gartanor.R;
import mobi.gartanor.model.ReplyModel;
import mobi.gartanor.services.SdService;

/**
 * Lists replies with vote buttons. The list is kept by reference, so changes show after
 * notifyDataSetChanged.
 */
public class ReplyListAdapter extends BaseAdapter {

	// this data for inflater
	private List<ReplyModel> replys = null;

	private ListView mListView = null;
	
	// 用来控制布局和View
	private LayoutInflater mLayoutInflater = null;
	
	public ReplyListAdapter(Context ctx, ListView list, List<ReplyModel> models) {
		this.replys = models;
		
		this.mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = list;
	}

	@Override
	public int getCount() {
		return (replys != null ? replys.size() : 0);
	}

	// get object data
	@Override
	public Object getItem(int position) {
		return (replys != null ? replys.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取每一条View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// a new view is inflated for every row; convertView is not reused
		View _convertView = mLayoutInflater.inflate(R.layout.reply_list_item, null);

		TextView _content = (TextView) _convertView.findViewById(R.id.reply_content);
		
		TextView _poster = (TextView)_convertView.findViewById(R.id.reply_name);
		TextView _addtime = (TextView) _convertView.findViewById(R.id.reply_time);
		
		// cache the weight
		final TextView _weight = (TextView) _convertView.findViewById(R.id.reply_vote_weight);
		
		final ImageButton _upV = (ImageButton) _convertView.findViewById(R.id.reply_vote_up);
		final ImageButton _downV = (ImageButton) _convertView.findViewById(R.id.reply_vote_down);

		// The count on screen and in the model changes at once and apart from the request. The
		// service's Boolean is never read, so nothing reverts it, and every click sends another vote.
		_upV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// weight plus 1 up
				_weight.setText(String.valueOf( Integer.parseInt(_weight.getText().toString() ) + 1));
				replys.get(position).setWeight(_weight.getText().toString());
				
				// call up interface
				voterUp(replys.get(position).getRid());
				
			}
		});

		_downV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// weight minus 1 down
				_weight.setText(String.valueOf( Integer.parseInt(_weight.getText().toString() ) - 1));
				replys.get(position).setWeight(_weight.getText().toString());
				// call down interface
				voterDown(replys.get(position).getRid());
			}
		});
		
		ReplyModel iModel = replys.get(position);
		// setting data into the view
		// setting text
		_content.setText(iModel.getText());
		_poster.setText(iModel.getPoster());
		_addtime.setText(iModel.getAddtime());
		_weight.setText(iModel.getWeight());
		
		
		return _convertView;
	}
	
	/**
	 * voter up api
	 */
	private void voterUp(final String rid) {
		// The service call runs in doInBackground, off the UI thread, as Android requires for
		// network work.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				
				SdService client = SdService.getInstance();

				return client.replyUp(rid);
				
			}
		}.execute();
	}

	/**
	 * voter down api
	 */
	private void voterDown(final String rid) {
		
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				
				SdService client = SdService.getInstance();

				return client.replyDown(rid);
				
			}
		}.execute();
	}

}
