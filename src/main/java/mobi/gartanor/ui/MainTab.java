/*
 * Hosts the New, Hot and Interest screens as tabs of a TabHost and switches between them with
 * three radio buttons. initComponents gives all three buttons the same check listener and adds one
 * tab per screen under the tags new, hot and interest, which onCheckedChanged uses to select a
 * tab. dispatchKeyEvent holds back the back key and, when it is released, shows a confirmation
 * dialog that ends the process if the user confirms.
 */
package mobi.gartanor.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import mobi.gartanor.R;

public class MainTab extends TabActivity implements OnCheckedChangeListener{
    
    private static final String TAG = MainTab.class.getSimpleName();
    
    private TabHost mTabHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab);
        initComponents();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, so only the button that becomes checked switches
        // tabs.
        if(isChecked){
            switch (buttonView.getId()) {
                case R.id.radio_btn_new:
                    mTabHost.setCurrentTabByTag("new");
                    break;
                case R.id.radio_btn_hot:
                    mTabHost.setCurrentTabByTag("hot");
                    break;
                case R.id.radio_btn_interest:
                    mTabHost.setCurrentTabByTag("interest");
                    break;
                default:
                    break;
            }
        }
    }

    private void initComponents() {
        ((RadioButton)findViewById(R.id.radio_btn_new)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_btn_hot)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_btn_interest)).setOnCheckedChangeListener(this);
        Intent newIntent = new Intent(this, New.class);
        Intent hotIntent = new Intent(this, Hot.class);
        Intent interestIntent = new Intent(this, Interest.class);
        mTabHost = getTabHost();
        // These tag strings must match the ones in onCheckedChanged. All three tabs use
        // ic_launcher as their icon, and the first tab added, new, is the one shown at start.
        mTabHost.addTab(prepareTabSpec("new", R.string.maintab_bottom_new, R.drawable.ic_launcher, newIntent));
        mTabHost.addTab(prepareTabSpec("hot", R.string.maintab_bottom_hot, R.drawable.ic_launcher, hotIntent));
        mTabHost.addTab(prepareTabSpec("interest", R.string.maintab_bottom_interest, R.drawable.ic_launcher, interestIntent));
    }
    
    /**
     * Builds a spec with a text-and-icon indicator from resources and an Intent as its content, so
     * each tab runs its own activity inside this one.
     */
    private TabSpec prepareTabSpec(String tag,int resStr,int resIcon,Intent intent){
        return  mTabHost.newTabSpec(tag).setIndicator(getString(resStr),getResources().getDrawable(resIcon))
        .setContent(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG,"dispatchKeyEvent");
        Log.d(TAG,String.valueOf(event.getAction()));
        // The dialog is built only on ACTION_UP, so one press of back shows it once rather than on
        // both down and up.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){ 
            new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("是否要退出树洞客户端？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.exit ends the whole process, not just this activity.
                    System.exit(0);
                }
            })
            .create().show();
            
            
        }
        // Back stays here; every other key goes on to the window and views.
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
    }

}
