/*
 * Registers a new account from a nickname and the device id, then moves on to the main tabs.
 * initComponent checks the nickname when OK is tapped and only calls regist when its length is 4
 * to 10. regist calls SdService.accountAdd on a background thread, saves the returned nickname,
 * uid and imei through AccountUtils on success, and otherwise shows the service's error text.
 */
package mobi.gartanor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mobi.gartanor.R;
import mobi.gartanor.model.AccountModel;
import mobi.gartanor.services.SdService;
import mobi.gartanor.utils.AccountUtils;

public class Register extends BaseActivity {

    private TextView title = null;

    private Button btnok = null;

    private EditText etNickname = null;

    private AccountModel model = null;

    private SdService client = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initComponent();
    }

    private void initComponent() {
        title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register_title_text);
        btnok = (Button) findViewById(R.id.btnOK);
        etNickname = (EditText) findViewById(R.id.ed_nick_name);
        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = etNickname.getText().toString();
                // Empty input is checked first so it gets its own message. Example: "abc" (3) and
                // an 11-character name fail the range check, while "abcd" passes. Length counts
                // Java chars.
                if (nickname.equals("")) {
                    ShowAlertDialog("提示", "请输入昵称哦");
                } else if (nickname.length() > 10 || nickname.length() < 4) {
                    ShowAlertDialog("提示", "昵称长度应在4~10个字符之间");
                } else {
                    regist(nickname);
                }
            }
        });
    }

    private void regist(final String nickname){
        new AsyncTask<Void,Void,Boolean>(){

            @Override
            protected Boolean doInBackground(Void... params) {
                client = SdService.getInstance();
                // The device id from TelephonyManager is sent as the imei argument.
                String imei = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() ;
                // Kept in a field so that onPostExecute can read the created account; null means
                // registration failed.
                model = client.accountAdd(imei, nickname);
                if(model == null){
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                ShowDialog("注册中...");
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The dialog opened in onPreExecute is dismissed before either outcome is shown.
                DismissDialog();
                if(result){
                    Toast.makeText(Register.this, "注册成功", Toast.LENGTH_SHORT).show();
                    // Preferences are filled from the model the service returned, not from the
                    // typed nickname.
                    AccountUtils.setPref(model.getNickname(), model.getUid(), model.getImei());
                    Intent main = new Intent(Register.this,MainTab.class);
                    startActivity(main);
                    // finish drops this screen, so going back from MainTab does not return to
                    // registration.
                    finish();
                }else{
                    // client was assigned in doInBackground, which always runs before this
                    // callback, so the error text comes from the same service call.
                    ShowAlertDialog("提示", client.getErrorInfo());
                }
                super.onPostExecute(result);
            }
            
        }.execute();
    }

}
