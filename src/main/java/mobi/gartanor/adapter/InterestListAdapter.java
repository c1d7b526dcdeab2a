/*
 * Feeds a ListView with one row per InterestModel in the list given to the constructor. getCount
 * and getItem read that list directly, and getView inflates the secret_list_item layout and copies
 * each item's text, poster and reply count into its three TextViews.
 */
package mobi.gartanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mobi.gartanor.R;
import mobi.gartanor.model.InterestModel;

public class InterestListAdapter extends BaseAdapter {

	// this data for inflater
	private List<InterestModel> interests = null;
	
	// 用来控制布局和View
	private LayoutInflater mInflater = null;
	
	private ListView mListView = null;
	
	public InterestListAdapter(Context _ctx, List<InterestModel> _interests, ListView _list) {
		mInflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.mListView = _list;
		this.interests = _interests;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the view draws nothing instead of failing.
		return (interests != null ? interests.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (interests != null ? interests.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// a new view is inflated for every row; convertView is not reused
		View _convertView = mInflater.inflate(R.layout.secret_list_item, null);
		
		TextView _content = (TextView)_convertView.findViewById(R.id.secret_content);
		TextView _poster = (TextView)_convertView.findViewById(R.id.secret_poster);
		TextView _replynum = (TextView)_convertView.findViewById(R.id.secret_replynum);
		
		
		//model data
		InterestModel _iModel = interests.get(position);
		
		_content.setText(_iModel.getText());
		_poster.setText(_iModel.getPoster());
		// Concatenation turns a null count into the text null before the suffix.
		_replynum.setText(_iModel.getReplynum() + "人参与");
		

		return _convertView;
	}

}
