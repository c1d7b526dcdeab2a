/*
 * Adds a tappable header row above the list and turns a downward drag, begun while that header is
 * showing, into a refresh request. dispatchTouchEvent records where a drag starts and relabels the
 * header as the finger moves. On release it either calls refresh or resets the label. refresh
 * shows the progress bar and calls the listener. The owner then calls onRefreshComplete, which
 * clears mRefreshing; until then no new drag is tracked.
 */
package mobi.gartanor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mobi.gartanor.R;

/**
 * A list with a header row on top. Pulling the list down from its top past the header and letting
 * go, or tapping the header, refreshes it.
 */
public class PullToRefreshListView extends ListView
{
	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener = null;
	private View mHeader = null;
	private TextView mText = null;
	private ProgressBar mProgress = null;
	private boolean mRefreshing = false;
	// Where a pull started, or -1 when none runs.
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflated with this list as parent for its layout params but not attached, because
		// addHeaderView below adds it.
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeader.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refresh();
			}
		});
		// The header becomes adapter position 0, so every data row's position in item clicks is
		// one higher than its index.
		addHeaderView(mHeader);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mOnRefreshListener = listener;
	}

	// Sees every touch, also those that start on a row or the header.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when position 0, the header, is visible and no refresh
				// runs; otherwise -1 is stored and MOVE and UP ignore the gesture.
				mDownY = getFirstVisiblePosition() == 0 && !mRefreshing ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0) {
					mText.setText(pulledPast(event) ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDownY >= 0 && pulledPast(event)) {
					refresh();
				} else if (mDownY >= 0) {
					// let go too soon: back to the first label
					mText.setText(R.string.pull_to_refresh_tap_label);
				}
				mDownY = -1;
				break;
		}
		// Every event still goes on to ListView, so scrolling and row clicks keep working during a
		// pull, and the list's own return value is used.
		return super.dispatchTouchEvent(event);
	}

	private boolean pulledPast(MotionEvent event)
	{
		// The distance is counted from the down point. For example, with a header 60 px tall, a
		// down at y 5 and a release at y 600 give 595 > 60, so the release refreshes.
		return event.getY() - mDownY > mHeader.getHeight();
	}

	private void refresh()
	{
		mRefreshing = true;
		mText.setText(R.string.pull_to_refresh_refreshing_label);
		mProgress.setVisibility(View.VISIBLE);
		// The listener is called with no null check, so setOnRefreshListener must be called before
		// the header is tapped or a pull is released.
		mOnRefreshListener.onRefresh();
	}

	/**
	 * The owner calls this when its load ends; until then mRefreshing keeps new pulls from being
	 * tracked.
	 */
	public void onRefreshComplete()
	{
		mRefreshing = false;
		mText.setText(R.string.pull_to_refresh_tap_label);
		mProgress.setVisibility(View.GONE);
	}
}
