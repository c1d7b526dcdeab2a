/*
 * Shows the hot list of secrets, fetched ten at a time from SdService.secretGetHot, and opens a
 * detail screen for the tapped row. onCreate wires the title buttons, the footer and the
 * pull-to-refresh listener, then calls fillList, which loads page currentPage in the background
 * and replaces both the secrets list and its adapter. A footer tap loads the next page into the
 * shared tmp field and appends it to secrets, so it expects fillList to have set secrets and
 * mSecretListAdapter first. A refresh from the right title button or a pull resets currentPage to
 * 0 before reloading, and the left title button opens Send.
 */
package mobi.gartanor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import mobi.gartanor.R;
import mobi.gartanor.adapter.SecretListAdapter;
import mobi.gartanor.component.PullToRefreshListView;
import mobi.gartanor.component.PullToRefreshListView.OnRefreshListener;
import mobi.gartanor.model.SecretModel;
import mobi.gartanor.services.SdService;

/**
 * initComponent and fillList cast getListView() to PullToRefreshListView, so the list_hot layout
 * has to supply that widget type or the cast throws ClassCastException.
 */
public class Hot extends BaseListActivity {

    private static final String TAG = Hot.class.getSimpleName();

    private SecretListAdapter mSecretListAdapter = null;

    private Button btnTitleLeft = null;

    private Button btnTitleRight = null;
    
    private ProgressBar mProgressBar = null;
    
    private TextView tvTitle = null;
    
    private TextView tvFooter = null; 
    
    private SdService client = null;
    
    /**
     * Page index last requested, starting at 0. A refresh sets it to 0, each footer tap adds one,
     * and a null footer result takes one away again. Example: after a refresh and two footer taps
     * it is 2; a third tap that fails brings it back to 2.
     */
    private int currentPage = 0;
    
    /**
     * Backing list for the adapter. fillList replaces it with the fetched list, while footer loads
     * append to it in place and then call notifyDataSetChanged.
     */
    private List<SecretModel> secrets = null; 
    
    /**
     * Result of the latest footer fetch. It is written on the background thread and read in
     * onPostExecute to choose between appending, the error toast and the end-of-list toast.
     */
    private List<SecretModel> tmp = null;
    
    private OnClickListener mOnClickListener = new OnClickListener(){
        
        @Override
        public void onClick(View v) {
            // One listener serves both title buttons and the footer, as initComponent sets up, so
            // the view id picks the action.
            switch(v.getId()){
                case R.id.title_left_btn:
                    Intent sendIntent = new Intent(Hot.this,Send.class);
                    startActivity(sendIntent);
                    break;
                case R.id.title_right_btn:
                    currentPage = 0;
                    fillList();
                    break;
                case R.id.list_footer:
                    // The page advances before the fetch and each task keeps its own page; a
                    // failed fetch rolls it back.
                    final int page = ++currentPage;
                    new AsyncTask<Void,Void,Boolean>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Until onPostExecute runs, the footer shows the loading text, the
                            // refresh button is hidden and the spinner is visible; every outcome
                            // restores all three.
                            tvFooter.setText(R.string.loading);
                            btnTitleRight.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Requests ten items from the page captured in page, with both values
                            // passed as strings.
                            tmp = client.secretGetHot(String.valueOf(page), "10");
                            // An empty page counts as "nothing more", and onPostExecute shows the
                            // "newest" toast; a null one shows the loading error.
                            if(tmp == null || tmp.size() == 0){
                                return false;
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            btnTitleRight.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            // Example: with 10 rows shown, a page of 10 makes secrets 20 long. The
                            // existing adapter is told to redraw and is not replaced.
                            if(result){
                                for(SecretModel t : tmp){
                                    secrets.add(t);
                                }
                                mSecretListAdapter.notifyDataSetChanged();
                            }else if(tmp == null){
                                currentPage --;
                                Toast.makeText(Hot.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }else{
                             // An empty page keeps the advanced index, so after this toast the
                             // next tap asks for the page after it.
                             Toast.makeText(Hot.this, R.string.newest, Toast.LENGTH_SHORT).show();
                            }
                            // The footer returns to its idle label on all three outcomes.
                            tvFooter.setText(R.string.list_footer_text);
                        }
                        
                    }.execute();
                    
                default:
                    break;
            }
        }};
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.list_hot);
            // initComponent has to run before fillList, because the task's callbacks use
            // btnTitleRight, mProgressBar, client and the list view that it sets up.
            initComponent();
            fillList();
        }

        private void initComponent() {
            btnTitleLeft = (Button)findViewById(R.id.title_left_btn);
            btnTitleRight = (Button)findViewById(R.id.title_right_btn);
            tvTitle = (TextView)findViewById(R.id.title_text);
            btnTitleLeft.setOnClickListener(mOnClickListener);
            btnTitleRight.setOnClickListener(mOnClickListener);
            tvTitle.setText(R.string.hot_title_name);
            btnTitleLeft.setBackgroundResource(R.drawable.title_write_btn_selector);
            btnTitleRight.setBackgroundResource(R.drawable.title_refresh_btn_selector);
            mProgressBar = (ProgressBar)findViewById(R.id.loading);
            // The service is obtained through getInstance, and every fetch in this screen goes
            // through this one client.
            client = SdService.getInstance();
            //Footer
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated with no parent and then attached as a list footer row. Its
            // clicks go to mOnClickListener under the list_footer case.
            View footer = inflater.inflate(R.layout.list_footer, null);
            tvFooter = (TextView)footer.findViewById(R.id.tv_footer);
            footer.setOnClickListener(mOnClickListener);
            getListView().addFooterView(footer);
            ((PullToRefreshListView) getListView()).setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull behaves like the right title button: back to page 0, then a full
                    // reload that replaces the list.
                    currentPage = 0;
                    fillList();
                }
            });
        }

        /**
         * Loads currentPage in the background. On success it builds a new SecretListAdapter over
         * the new list; on failure the old list and adapter stay and a loading error toast is
         * shown.
         */
        private void fillList() {
            new AsyncTask<Void,Void,Boolean>(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    btnTitleRight.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                @Override
                protected Boolean doInBackground(Void... params) {
                    // Replaces the list outright when the load succeeds, so callers reset
                    // currentPage to 0 before calling this.
                    List<SecretModel> list = client.secretGetHot(String.valueOf(currentPage), "10");
                    if(list == null){
                        return false;
                    }
                    secrets = list;
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Both outcomes restore the button, hide the spinner and call
                    // onRefreshComplete on the list view, including loads that a pull did not
                    // start.
                    btnTitleRight.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    ((PullToRefreshListView) getListView()).onRefreshComplete();
                    if(result){
                        // A new adapter is made on every successful load and bound to the fresh
                        // secrets list, which later footer loads append into.
                        mSecretListAdapter = new SecretListAdapter(Hot.this, secrets, getListView());
                        setListAdapter(mSecretListAdapter);
                        mSecretListAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(Hot.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
                
            }.execute();
            
        }


        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Log.d(TAG, String.valueOf(position));
            Intent view = new Intent(this,ViewSecretDetail.class);
            // The row position is shifted down by one before indexing secrets, so position 1 opens
            // secrets.get(0). The model travels as the extra named model.
            view.putExtra("model", secrets.get(position - 1));
            startActivity(view);
        }
}
