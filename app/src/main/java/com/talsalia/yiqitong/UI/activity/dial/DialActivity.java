/*
 * Shows the number being called, with the matching contact name when one is found, and starts the
 * call request through PresenterDial as soon as the screen is created. setData, the IView
 * callback, receives a result string: text containing 成功 changes the hint and plays a ring tone
 * once, and every result is toasted and schedules the screen to close 11 seconds later through
 * mHandler. The tone is a file in the external data folder named after the last path segment of
 * DialADMode.sounds, with the bundled callvoice resource as the fallback. Every exit path (button,
 * back, pause, destroy, timer) calls stopCallRing, which releases the player and sets the audio
 * mode back to normal.
 */
package com.talsalia.yiqitong.UI.activity.dial;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.bean.AdvertisementBean;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.mode.ContactsManager;
import com.talsalia.yiqitong.mode.DialADMode;
import com.talsalia.yiqitong.presenter.PresenterDial;
import com.talsalia.yiqitong.tools.TUtlis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拨打电话
 */
public class DialActivity extends BaseActivity implements IView, View.OnClickListener {

    private Context mContext;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvDialHint;
    private String phoneNumber = "";
    private String callName = "";
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Any message this handler receives stops the ring and closes the screen; setData posts such a
     * message after its 11-second delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopCallRing();
            DialActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        mContext = this;
        // initData must run before initView because initView displays phoneNumber and callName,
        // which initData fills in.
        initData();
        initView();
    }


    /**
     * phoneNumber is read before getCallName, which looks the number up, and before
     * initPresenterDial, which sends it. audioManager is set here so that playCallRing and
     * stopCallRing can use it later.
     */
    private void initData() {
        //获取点击拨打的电话
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phone_number");
            callName = getCallName();
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        initPresenterDial(phoneNumber);
    }


    private void initPresenterDial(String phoneNumber) {
        PresenterDial presenterDial = new PresenterDial(this, this, phoneNumber);
        presenterDial.requestEvent();
    }


    @Override
    public void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvDialHint = (TextView) findViewById(R.id.tv_dial_hint);
        // With no contact match, the number itself is shown on both the name line and the number
        // line.
        if (TextUtils.isEmpty(callName)) {
            mTvName.setText(phoneNumber);
        } else {
            mTvName.setText(callName);
        }
        mTvNumber.setText(phoneNumber);

        ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ArrayList<AdvertisementBean> sAdvertisementBeans3 = DialADMode.sAdvertisementBeans3;
        // Every advertisement URL is loaded into the same ImageView. With an empty list nothing is
        // loaded.
        for (int i = 0; i < sAdvertisementBeans3.size(); i++) {
            String content = sAdvertisementBeans3.get(i).getContent();
            Glide.with(this).load(content).into(iv_ad);
        }

        Button btn_call = (Button) findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);
    }

    @Override
    public void setData(String data) {
        // Only a result containing 成功 plays the ring. Any other text, an empty one included, is
        // only toasted.
        if (data.contains("成功")) {
            mTvDialHint.setText("呼叫成功,请注意接听回拨来电...");
            playCallRing();
        }
        TUtlis.showToast(DialActivity.this, data);
        // The close is scheduled on every call, successful or not, so the screen finishes 11000 ms
        // later unless the user leaves first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        }, 11000);//11秒后关闭
    }

    @Override
    public void setListData2(String msg, ArrayList<?> result, ArrayList<?> result2) {

    }

    @Override
    public void setListData(String msg, ArrayList result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The call button does not dial again. It acts like back, stopping the ring and
            // closing the screen.
            case R.id.btn_call:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取当前联系人的姓名
     *
     * @return
     */
    private String getCallName() {
        ContactsManager cm = new ContactsManager(mContext.getContentResolver
                ());
        String contactName = cm.getContactName(phoneNumber);
        return contactName;
    }


    //播放打电话振铃声音
    private void playCallRing() {
        audioManager.setMode(AudioManager.STREAM_MUSIC);

        String urlDownload = DialADMode.sounds;
        // Only this last folder level is created if it is missing. The downloaded tone is expected
        // directly inside it.
        String dirName = Environment.getExternalStorageDirectory() + "/data/";
        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdir();
        }
        // The bundled callvoice resource is used when sounds equals "123" or contains no '/',
        // because the local file name is taken from the text after the last '/'.
        if (urlDownload.equals("123") || urlDownload.indexOf("/") <= -1) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
        } else {
            // Example: a sounds value of a/b/ring.mp3 becomes the path <external
            // storage>/data/ring.mp3.
            urlDownload = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
            urlDownload = dirName + urlDownload;
            Log.i("ss", urlDownload);
            File file = new File(urlDownload);
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                // If the local file cannot be set or prepared, each catch falls back to the
                // bundled resource, so start below plays that sound instead.
                try {
                    mediaPlayer.setDataSource(urlDownload);

                    mediaPlayer.prepare();
                    Log.w("能创建吗", "创建");
                } catch (IllegalArgumentException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                } catch (SecurityException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                } catch (IllegalStateException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                } catch (IOException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                }
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
            }
        }
        // Looping is off, so the tone plays once per successful result.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();

    }


    /**
     * Can run several times in a row, for example from onClick and then from onPause and
     * onDestroy. After the first run mediaPlayer is null, so later runs only set the audio mode
     * back to normal.
     */
    private void stopCallRing() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onBackPressed() {
        stopCallRing();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCallRing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCallRing();
    }

}
