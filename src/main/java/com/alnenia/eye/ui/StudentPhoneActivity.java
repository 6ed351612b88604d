/*
 * Screen with one download button that opens a dialog for choosing between a student APK and a
 * parent APK. On confirm, the dialog checks that the network is available and that
 * DownloadService.threadcache has no entry yet for the chosen URL, then starts DownloadService
 * with the URL in the "url" extra. Like the other screens, it resets SP_KEY_IS_CHANGE on create
 * and reports resume and pause to the analytics agent.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.service.DownloadService;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.util.DialogUtil;
import com.alnenia.eye.util.Dialog_Select;
import com.umeng.analytics.MobclickAgent;

/*子女端页面*/
public class StudentPhoneActivity extends Activity {

    private float screen;
    private ImageButton downBtn;
    private SharedPreferences sp;
    private Dialog_Select dialog_Select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student);
        init();
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Resets the change flag when the screen is created; commit() writes it synchronously.
        e.putBoolean(Constants.SP_KEY_IS_CHANGE, false);
        e.commit();
        downBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDownloadDialog(StudentPhoneActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        downBtn = (ImageButton) findViewById(R.id.down_btn);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() closes the screen here, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDownloadDialog(final Context context) {
        // show() comes before setContentView because AlertDialog builds its own content when
        // shown; setting the layout afterwards replaces that content with dialog_select1.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_select1);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("请选择下载");
        final RadioButton textcontent = (RadioButton) window.findViewById(R.id.radio1);
        textcontent.setText("示例学霸学生端");
        final RadioButton textcontent1 = (RadioButton) window.findViewById(R.id.radio2);
        textcontent1.setText("示例学霸家长端");
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        Button cancel = (Button) window.findViewById(R.id.btn_cancle);
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean netflag = DialogUtil.isNetworkAvailable(StudentPhoneActivity.this);
                // The non-short-circuit | evaluates both sides. The cache lookup uses the parent
                // URL when the second radio is checked and the student URL otherwise, including
                // when neither is checked. If the network is down, a toast is shown; if the URL is
                // already cached, the dialog just closes with no message.
                if (!netflag | (DownloadService.threadcache.containsKey(textcontent1.isChecked() ? "http://downloads.example/plat/parent.apk" : "http://downloads.example/plat/student.apk"))) {
                    if (!netflag) {
                        Toast.makeText(StudentPhoneActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(StudentPhoneActivity.this, DownloadService.class);
                    // The first radio sends the student URL and the second the parent URL. With
                    // neither checked, no service starts and a failure toast is shown.
                    if (textcontent.isChecked()) {
                        intent.putExtra("url", "http://downloads.example/plat/student.apk");
                        startService(intent);
                        downBtn.setEnabled(true);
                    } else if (textcontent1.isChecked()) {
                        intent.putExtra("url", "http://downloads.example/plat/parent.apk");
                        startService(intent);
                        downBtn.setEnabled(true);
                    } else {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every confirm path, so the dialog always closes after a press on OK.
                dlg.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // cancel() closes the dialog without starting a download.
                dlg.cancel();
            }
        });
    }
}
