/*
 * Splash screen that decides where the app opens. onCreate copies the saved phone, password and
 * first-launch flag from preferences into Common statics. After a 2-second delay it opens
 * LoginActivity when both phone and password are empty, and MainActivity otherwise. It then
 * finishes, and onDestroy cancels the delayed task if the screen goes away first.
 */
package com.talsalia.yiqitong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talsalia.yiqitong.UI.activity.login.LoginActivity;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.SPUtils;

public class MyLauncherActivity extends Activity {

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Both default to an empty string when nothing is saved, which the routing test below
        // treats as logged out.
        Common.myPhone = (String) SPUtils.get(this, "user_phone", "");
        Common.myPassword = (String) SPUtils.get(this, "user_psw", "");
        Common.is_first_launch = (Boolean) SPUtils.get(this, "is_first_launch", true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes "shenji" = "1" to the default preferences on every launch.
        prefs.edit().putString("shenji", "1").commit();
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否是第一次加载
                if (Common.is_first_launch) {
                    SPUtils.put(MyLauncherActivity.this, "is_first_launch", false);
                    //判断SharedPreferences中是否有用户信息
                    Common.myPhone = (String) SPUtils.get(MyLauncherActivity.this, "user_phone", "");
                    Common.myPassword = (String) SPUtils.get(MyLauncherActivity.this, "user_psw", "");
                    // Login opens only when both values are empty. A saved phone with an empty
                    // password still goes to MainActivity.
                    if (TextUtils.isEmpty(Common.myPhone) && TextUtils.isEmpty(Common.myPassword)) {
                        //没有用户信息登录界面
                        Intent intent = new Intent(MyLauncherActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //有用户信息主界面
                        Intent intent = new Intent(MyLauncherActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    //不是第一次加载
                    if (TextUtils.isEmpty(Common.myPhone) && TextUtils.isEmpty(Common.myPassword)) {
                        //没有用户信息登录界面
                        Intent intent = new Intent(MyLauncherActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //有用户信息主界面
                        Intent intent = new Intent(MyLauncherActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                MyLauncherActivity.this.finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 2-second runnable so no activity is started after this one is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
