/*
 * Feedback form that posts the opinion and email text to the feedback URL as a UTF-8 form. The
 * send button rejects an empty opinion and sends the email as typed, even when it is empty. It
 * then runs post on a new thread, since network calls are not allowed on the main thread. That
 * thread hands the status code to a main-thread handler, which thanks the user and closes on 200,
 * or shows a failure toast for any other code.
 */
package com.alnenia.eye.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.util.ArrayList;
import java.util.List;

/*反馈意见*/
public class FeedbackActivity extends Activity {

    private ImageButton back;
    private TextView send;
    private EditText opinion, email;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what 是服务器返回的状态码
            if (msg.what == 200) {
                Toast.makeText(FeedbackActivity.this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(FeedbackActivity.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        back = (ImageButton) findViewById(R.id.backBtnFeed);
        send = (TextView) findViewById(R.id.tv_finish);
        opinion = (EditText) findViewById(R.id.et_opinion);
        email = (EditText) findViewById(R.id.et_email);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Final so the anonymous thread below can read them.
                final String o = opinion.getText().toString().trim();
                final String e = email.getText().toString().trim();
                if (o.equals("")) {
                    Toast.makeText(FeedbackActivity.this, "反馈意见不能为空，请您输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread() {

                    public void run() {
                        // Only the what code travels, so a status such as 404 and the -1 from post
                        // both land in the handler's failure branch.
                        handler.sendEmptyMessage(post(o, e));
                    }
                }.start();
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

    /**
     * 提交反馈，返回服务器的状态码，失败返回-1
     */
    private int post(String o, String e) {
        HttpPost httpRequest = new HttpPost(Constants.FK_URL);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("opinion", o));
        params.add(new BasicNameValuePair("email", e));
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            return new DefaultHttpClient().execute(httpRequest).getStatusLine().getStatusCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }
}
