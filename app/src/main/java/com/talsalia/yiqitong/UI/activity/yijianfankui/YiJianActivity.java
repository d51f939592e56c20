/*
 * Sends the user's feedback text to the server and shows the reply. A tap on submit checks the
 * trimmed text, disables the button and calls send. send URL-encodes the text and posts it through
 * AppActionImpl.postSuggest. Both the success and the error callback turn the button back on, and
 * the screen closes only when the server answers with code 1.
 */
package com.talsalia.yiqitong.UI.activity.yijianfankui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.TUtlis;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈：提交文字(More/feedBack)，显示服务器的答复
 */
public class YiJianActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtYijian;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_left);
        iv_back.setImageResource(R.drawable.icon_back);
        iv_back.setOnClickListener(this);
        mEtYijian = (EditText) findViewById(R.id.et_yijian);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_commit:
                String contents = mEtYijian.getText().toString().trim();
                if (TextUtils.isEmpty(contents)) {
                    TUtlis.showShort(this, "反馈内容不能为空");
                } else {
                    // Stays disabled until a callback fires, so a second tap cannot post the same
                    // text again meanwhile.
                    mBtnCommit.setEnabled(false);
                    send(contents);
                }
                break;
        }
    }

    private void send(String contents) {
        String text;
        try {
            // Encodes as UTF-8, so a space becomes "+". If encoding throws, the raw text is sent.
            text = URLEncoder.encode(contents, "UTF-8");
        } catch (Exception e) {
            text = contents;
        }
        new AppActionImpl(this).postSuggest(text, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mBtnCommit.setEnabled(true);
                // The server's "msg" is shown whatever the code; optString gives an empty string
                // when it is absent.
                TUtlis.showToast(YiJianActivity.this, response.optString("msg"));
                // optInt yields 0 for a missing or non-numeric code, so such a reply keeps the
                // screen open for another try.
                if (response.optInt("code") == 1) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the text stays in the box, so the user can send it
                // again.
                mBtnCommit.setEnabled(true);
                TUtlis.showToast(YiJianActivity.this, "提交失败，请稍候再试");
            }
        });
    }
}
