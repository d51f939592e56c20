/*
 * Dial settings screen. Three toggles act as one exclusive choice of dial mode (1, 2 or 4), saved
 * through ConfigManager. A fourth toggle stores a show-number boolean in the default
 * SharedPreferences. initView registers the listeners before initData sets the stored state.
 * Toggling then saves the mode, so loading a setting writes it back through the same listener.
 */
package com.talsalia.yiqitong.UI.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.linpone.ConfigManager;

public class CallSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private ConfigManager configManager;
    private ToggleButton checked_1,checked_2,checked_3,checked_4;
    /**
     * Holds 0 until initData runs, then 1, 2 or 4.
     */
    private int type=0;
    private int id=0;
    private ImageView back_btn;
    private SharedPreferences share;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.callset);
        share = PreferenceManager.getDefaultSharedPreferences(this);
        editor = this.share.edit();
        initView();
        initData();
    }

    private void initData() {
        // Must be assigned before the setChecked calls below, because they fire onCheckedChanged,
        // which calls configManager.setDialMode.
        configManager=new ConfigManager(getApplicationContext());
        int dialMode = configManager.getDialMode();
        // Stored modes 1 and 2 map to their own toggles; every other value falls to checked_3. For
        // example, a stored 3 checks checked_3, and when that changes the toggle, the listener
        // saves mode 4.
        switch (dialMode){
            case 1:
                type=1;
                checked_1.setChecked(true);
                id=R.id.checked_1;
                break;
            case 2:
                type=2;
                checked_2.setChecked(true);
                id=R.id.checked_2;
                break;
            default:
                type=4;
                checked_3.setChecked(true);
                id=R.id.checked_3;
                break;
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("拨打设置");
        back_btn = (ImageView) findViewById(R.id.iv_title_left);
        back_btn.setImageResource(R.drawable.icon_back);
        back_btn.setOnClickListener(this);
        checked_1= (ToggleButton) findViewById(R.id.checked_1);
        checked_2= (ToggleButton) findViewById(R.id.checked_2);
        checked_3= (ToggleButton) findViewById(R.id.checked_3);
        checked_4= (ToggleButton) findViewById(R.id.checked_4);
        checked_1.setOnCheckedChangeListener(this);
        checked_2.setOnCheckedChangeListener(this);
        checked_3.setOnCheckedChangeListener(this);
        checked_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                // Saved with commit on every change, so no separate save step exists.
                editor.putBoolean(getString(R.string.pref_show_num_calltype), value);
                editor.commit();
            }
        });
        // Set after the listener is attached, so the loaded value (true when none is saved) is
        // written back if it differs from the toggle's current state.
        checked_4.setChecked(this.share.getBoolean(getString(R.string.pref_show_num_calltype), true));

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking the other two re-enters this method with b false. That only re-saves the
        // current type. Example: with checked_1 on, tapping checked_2 first re-saves 1 from the
        // nested call, then sets type 2 and saves 2.
        if (b) {
            switch (compoundButton.getId()){
                case R.id.checked_1:
                    cleanClickable();
                    // The selected toggle is made unclickable so the user cannot uncheck it and
                    // leave no mode chosen.
                    checked_1.setClickable(false);
                    checked_2.setChecked(false);
                    checked_3.setChecked(false);
                    type=1;
                    id=R.id.checked_1;
                    break;
                case R.id.checked_2:
                    cleanClickable();
                    checked_1.setChecked(false);
                    checked_2.setClickable(false);
                    checked_3.setChecked(false);
                    type=2;
                    id=R.id.checked_2;
                    break;
                case R.id.checked_3:
                    cleanClickable();
                    checked_1.setChecked(false);
                    checked_2.setChecked(false);
                    checked_3.setClickable(false);
                    type=4;
                    id=R.id.checked_3;
                    break;
            }
        }
        configManager.setDialMode(type);
    }
    /**
     * Makes all three mode toggles clickable again before the newly chosen one is locked.
     */
    public void cleanClickable(){
        checked_1.setClickable(true);
        checked_2.setClickable(true);
        checked_3.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        // Only the title-bar back arrow is handled; it closes the screen.
        switch (view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
