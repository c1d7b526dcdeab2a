/*
 * Shows the user's interest list, loaded in one background request of up to 50 items from
 * SdService.interestList for the uid from GartanorApplication, and opens the secret detail screen
 * for a tapped row. onCreate wires the title buttons and then calls fillList; the right title
 * button runs fillList again and the left one opens Settings. A tapped InterestModel is copied
 * field by field into a SecretModel by convert, so the detail screen gets the same extra type that
 * the Hot and New lists send.
 */
package mobi.gartanor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import mobi.gartanor.R;
import mobi.gartanor.GartanorApplication;
import mobi.gartanor.adapter.InterestListAdapter;
import mobi.gartanor.model.InterestModel;
import mobi.gartanor.model.SecretModel;
import mobi.gartanor.services.SdService;

public class Interest extends BaseListActivity {

    private static final String TAG = Interest.class.getSimpleName();

    private InterestListAdapter mInterestListAdapter = null;

    private Button btnTitleLeft = null;

    private Button btnTitleRight = null;

    private ProgressBar mProgressBar = null;
    
    private TextView tvTitle = null;
    
    private SdService client = null;
    
    /**
     * Nothing in this class changes it, so every load requests page 0.
     */
    private int currentPage = 0;
    
    /**
     * Set only by a successful load and indexed directly by onListItemClick.
     */
    private List<InterestModel> interests = null; 
    
    private OnClickListener mOnClickListener = new OnClickListener(){
        
        @Override
        public void onClick(View v) {
            // The switch has no default, so clicks from any other view do nothing.
            switch(v.getId()){
                case R.id.title_left_btn:
                    Intent setting = new Intent(Interest.this, Settings.class);
                    startActivity(setting);
                    break;
                case R.id.title_right_btn:
                    // The refresh reloads page 0 and replaces the list and the adapter. This
                    // screen has no paging or footer.
                    fillList();
                    break;
            }
        }};
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.list_interest);
            initComponent();
            fillList();
        }

        private void initComponent() {
            btnTitleLeft = (Button)findViewById(R.id.title_left_btn);
            btnTitleRight = (Button)findViewById(R.id.title_right_btn);
            tvTitle = (TextView)findViewById(R.id.title_text);
            btnTitleLeft.setOnClickListener(mOnClickListener);
            btnTitleRight.setOnClickListener(mOnClickListener);
            btnTitleRight.setBackgroundResource(R.drawable.title_refresh_btn_selector);
            btnTitleLeft.setBackgroundResource(R.drawable.title_settings_btn_selector);
            tvTitle.setText(R.string.inter_title_name);
            mProgressBar = (ProgressBar)findViewById(R.id.loading);
            client = SdService.getInstance();

        }

        private void fillList() {
            new AsyncTask<Void,Void,Boolean>(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The refresh button stays hidden and the spinner visible until onPostExecute
                    // restores both, whatever the result.
                    btnTitleRight.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                @Override
                protected Boolean doInBackground(Void... params) {
                    // The uid comes from GartanorApplication. Page and size are sent as strings,
                    // with a size of 50.
                    List<InterestModel> list = client.interestList(GartanorApplication.getUid(),String.valueOf(currentPage), "50");
                    if(list == null){
                        return false;
                    }
                    // Only a non-null result replaces interests. A null result keeps the previous
                    // list and shows the error toast.
                    interests = list;
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    btnTitleRight.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    if(result){
                        // A new adapter is built over the fresh list on each successful load.
                        mInterestListAdapter = new InterestListAdapter(Interest.this, interests, getListView());
                        setListAdapter(mInterestListAdapter);
                        mInterestListAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(Interest.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
                
            }.execute();
            
        }

        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Log.d(TAG, String.valueOf(position));
            Intent view = new Intent(this,ViewSecretDetail.class);
            // Unlike the Hot and New lists, the position indexes interests with no shift, so
            // position 0 is interests.get(0).
            view.putExtra("model", convert(interests.get(position)));
            startActivity(view);
        }

        /**
         * Builds a fresh SecretModel and copies nine fields across. Any SecretModel field not set
         * here keeps its default value, and any other InterestModel data is dropped.
         */
        private SecretModel convert(InterestModel m){
            SecretModel model = new SecretModel();
            model.setAddtime(m.getAddtime());
            model.setCry(m.getCry());
            model.setPoster(m.getPoster());
            model.setReplynum(m.getReplynum());
            model.setReport(m.getReport());
            model.setSid(m.getSid());
            model.setSmile(m.getSmile());
            model.setUid(m.getUid());
            model.setText(m.getText());
            
            return model;
        }
}
