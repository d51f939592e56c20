/*
 * Collects the old password, the new password and a confirmation, checks them locally, and submits
 * the change through PresenterChangePsw. The commit button runs checkInputData. Only when every
 * check passes does it show a progress dialog, disable the button and send the two passwords.
 * setData receives the resulting message, re-enables the button, shows the message and closes the
 * screen.
 */
package com.talsalia.yiqitong.UI.activity.changsepsw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.presenter.PresenterChangePsw;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener, IView {

    private EditText mEtOldPsw;
    private EditText mEtNewPsw;
    private EditText mEtConfirmPsw;
    private Button mBtnCommit;
    private ImageView mIvTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);

        mIvTitleLeft.setOnClickListener(this);
        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtNewPsw = (EditText) findViewById(R.id.et_new_psw);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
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
                checkInputData();
                break;
        }
    }

    /**
     * Checks run in order: the old password must be non-empty and 6–15 characters after trim, then
     * the same for the new one, then the confirmation must equal the new one. Only the first
     * failing check shows a toast. For example, an old password "abc12" has length 5, so the
     * length toast appears and the new password is never checked. The confirmation has no length
     * check of its own, but it must equal the new password, so it inherits those bounds.
     */
    private void checkInputData() {
        String mUserPsw = mEtOldPsw.getText().toString().trim();
        String mUserNewPsw = mEtNewPsw.getText().toString().trim();
        String mUserConfirmPsw = mEtConfirmPsw.getText().toString().trim();
        if (TextUtils.isEmpty(mUserPsw)) {
            TUtlis.showShort(this, "密码不能为空");
        } else if (mUserPsw.length() < 6 || mUserPsw.length() > 15) {
            TUtlis.showShort(this, "请输入6-15位密码");
        } else {
            if (TextUtils.isEmpty(mUserNewPsw)) {
                TUtlis.showShort(this, "密码不能为空");
            } else if (mUserNewPsw.length() < 6 || mUserNewPsw.length() > 15) {
                TUtlis.showShort(this, "请输入6-15位密码");
            } else {
                if (!TextUtils.equals(mUserNewPsw, mUserConfirmPsw)) {
                    TUtlis.showShort(this, "两次输入的密码不一致,请重新输入");
                } else {
                    Common.showDialog(this,getString(R.string.changepsw));
                    // Disabling the button blocks a second submission while the request is
                    // pending; setData turns it back on.
                    mBtnCommit.setEnabled(false);
                    initPresenterChangePsw(mUserPsw, mUserNewPsw);

                }
            }
        }
    }

    private void initPresenterChangePsw(String psw, String newPsw) {
        // The list is positional. ChangePswMode reads index 0 as oldpwd and index 1 as pwd, so the
        // order of these adds matters.
        ArrayList<String> params = new ArrayList<>();
        params.add(psw);
        params.add(newPsw);
        PresenterChangePsw presenterChangePsw = new PresenterChangePsw(this, this, params);
        presenterChangePsw.requestEvent();
    }

    @Override
    public void setData(String data) {
        // setData runs for every outcome, failures included, and always finishes the screen, so a
        // retry means reopening it.
        Common.hideDialog();
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(this,data);
        finish();
    }

    @Override
    public void setListData(String data, ArrayList Data) {

    }
    @Override
    public void setListData2(String msg, ArrayList<?> d, ArrayList<?> data) {

    }

}
