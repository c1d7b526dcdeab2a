/*
 * Shows the newest secrets, fetched ten at a time from SdService.secretGetNew, and opens a detail
 * screen for the tapped row. onCreate wires the title buttons, the footer and the pull-to-refresh
 * listener, then calls fillList, which loads page currentPage and replaces both the secrets list
 * and the adapter. A footer tap fetches the next page into the shared tmp field and appends it to
 * secrets, which it expects fillList to have created. A refresh from the right button or a pull
 * resets currentPage to 0 first, and the left button opens Send.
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
 * initComponent and fillList cast getListView() to PullToRefreshListView, so the list_new layout
 * has to provide that widget or the cast throws ClassCastException.
 */
public class New extends BaseListActivity {

    private static final String TAG = New.class.getSimpleName();

    private SecretListAdapter mSecretListAdapter = null;

    private Button btnTitleLeft = null;

    private Button btnTitleRight = null;

    private ProgressBar mProgressBar = null;
    
    private TextView tvTitle = null;
    
    private TextView tvFooter = null;
    
    private SdService client = null;
    
    /**
     * Page index last requested, starting at 0. A refresh sets it to 0, each footer tap adds one,
     * and a null footer result subtracts one again. Example: a refresh then three taps give 3; if
     * the fourth tap returns null, it goes 4 then back to 3.
     */
    private int currentPage = 0;
    
    /**
     * Backing list for the adapter. fillList swaps in a new list, while footer loads append to it
     * in place and then notify the adapter.
     */
    private List<SecretModel> secrets = null; 
    
    /**
     * Page returned by the latest footer fetch. It is set on the background thread and read in
     * onPostExecute to choose between appending, the error toast and the end-of-list toast.
     */
    private List<SecretModel> tmp = null;
    
    private OnClickListener mOnClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Logs the clicked view's id, because the same listener is shared by both title
            // buttons and the footer.
            Log.d(TAG, String.valueOf(v.getId()));
            switch(v.getId()){
                case R.id.title_left_btn:
                    Intent sendIntent = new Intent(New.this,Send.class);
                    startActivity(sendIntent);
                    break;
                case R.id.title_right_btn:
                    currentPage = 0;
                    fillList();
                    break;
                case R.id.list_footer:
                    // The page moves forward before the fetch, each task keeps its own page, and
                    // a failed fetch moves it back.
                    final int page = ++currentPage;
                    new AsyncTask<Void,Void,Boolean>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The footer shows the loading text, the refresh button is hidden and
                            // the spinner is visible until onPostExecute resets them on every
                            // outcome.
                            tvFooter.setText(R.string.loading);
                            btnTitleRight.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Requests ten items from the page captured in page, with both values
                            // sent as strings.
                            tmp = client.secretGetNew(String.valueOf(page), "10");
                            // Empty ends paging with the "newest" toast and null shows the loading
                            // error; the list is left as it was.
                            if(tmp == null || tmp.size() ==0 ){
                                return false;
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            btnTitleRight.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            // Example: with 10 rows loaded, a page of 10 leaves secrets at 20. The
                            // same adapter redraws and is not rebuilt.
                            if(result){
                                for(SecretModel t : tmp){
                                    secrets.add(t);
                                }
                                mSecretListAdapter.notifyDataSetChanged();
                            }else if(tmp == null){
                                currentPage --;
                                Toast.makeText(New.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }else{
                                // An empty page is not rolled back, so the next tap moves on to
                                // the following page index.
                                Toast.makeText(New.this, R.string.newest, Toast.LENGTH_SHORT).show();
                            }
                            // The footer gets its idle label back whether the load appended,
                            // failed or came back empty.
                            tvFooter.setText(R.string.list_footer_text);
                        }
                        
                    }.execute();
            }
        }};
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.list_new);
            // initComponent has to come first, because fillList's callbacks use btnTitleRight,
            // mProgressBar, client and the list view that it assigns.
            initComponent();
            fillList();
        }

        private void initComponent() {
            btnTitleLeft = (Button)findViewById(R.id.title_left_btn);
            btnTitleRight = (Button)findViewById(R.id.title_right_btn);
            tvTitle = (TextView)findViewById(R.id.title_text);
            btnTitleLeft.setOnClickListener(mOnClickListener);
            btnTitleRight.setOnClickListener(mOnClickListener);
            tvTitle.setText(R.string.new_title_name);
            btnTitleLeft.setBackgroundResource(R.drawable.title_write_btn_selector);
            btnTitleRight.setBackgroundResource(R.drawable.title_refresh_btn_selector);
            mProgressBar = (ProgressBar)findViewById(R.id.loading);
            // Every fetch in this screen goes through this one client obtained from getInstance.
            client = SdService.getInstance();
            
            //Footer
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated without a parent, then added as a footer row. Its click goes
            // to mOnClickListener and is handled under list_footer.
            View footer = inflater.inflate(R.layout.list_footer, null);
            tvFooter = (TextView)footer.findViewById(R.id.tv_footer);
            footer.setOnClickListener(mOnClickListener);
            getListView().addFooterView(footer);
            ((PullToRefreshListView) getListView()).setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Do work to refresh the list here.
                    currentPage = 0;
                    fillList();
                }
            });
        }

        /**
         * Loads currentPage off the main thread. On success it rebuilds the adapter over the new
         * list; on a null result the old rows stay and a loading error toast is shown.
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
                    // On success, overwrites the whole list with the page in currentPage, which
                    // every caller has just set to 0.
                    List<SecretModel> list = client.secretGetNew(String.valueOf(currentPage), "10");
                    if(list == null){
                        return false;
                    }
                    secrets = list;
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // On both outcomes the button comes back, the spinner hides, and
                    // onRefreshComplete is called even for loads that no pull started.
                    btnTitleRight.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    ((PullToRefreshListView) getListView()).onRefreshComplete();
                    if(result){
                        // A new adapter is built on each successful load and bound to the list
                        // that footer loads later append into.
                        mSecretListAdapter = new SecretListAdapter(New.this, secrets, getListView());
                        setListAdapter(mSecretListAdapter);
                        mSecretListAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(New.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
                
            }.execute();
            
        }


        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Log.d(TAG, String.valueOf(position));
            Intent view = new Intent(this,ViewSecretDetail.class);
            // The position is reduced by one before indexing secrets, so position 1 opens
            // secrets.get(0). The model is passed as the extra named model.
            view.putExtra("model", secrets.get(position - 1));
            startActivity(view);
        }
}
