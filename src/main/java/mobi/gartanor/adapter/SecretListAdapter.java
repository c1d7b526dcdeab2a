/*
 * Binds a list of SecretModel items to a ListView, one row per item. getView inflates
 * secret_list_item, the same layout the interest adapter uses, and fills content, poster and reply
 * count from the item at the given position, so both lists render their rows alike.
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
import mobi.gartanor.model.SecretModel;

public class SecretListAdapter extends BaseAdapter {

	// this data for inflater
	private List<SecretModel> secrets = null;
	
	// 用来控制布局和View
	private LayoutInflater mInflater = null;
	
	private ListView mListView = null;
	
	public SecretListAdapter(Context _ctx, List<SecretModel> _secrets, ListView _list) {
		
		this.mInflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = _list;
		this.secrets = _secrets;
	}
	
	@Override
	public int getCount() {
		// With a null list the count is zero, so the ListView never asks getView for a row, and
		// getView reads the list without a null check.
		return (secrets != null ? secrets.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// A position past the end throws from List.get rather than returning null.
		return (secrets != null ? secrets.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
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
		
		SecretModel _sModel = secrets.get(position);
		
		_content.setText(_sModel.getText());
		_poster.setText(_sModel.getPoster());
		// Example: a reply count of "3" is shown as 3人参与.
		_replynum.setText(_sModel.getReplynum() + "人参与");
		

		return _convertView;
	}

}
