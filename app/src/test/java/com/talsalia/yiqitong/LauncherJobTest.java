/*
 * Drives a new user's first and second app start: it registers PHONE with Backend over HTTP,
 * follows the launcher into LoginActivity, logs in through the form, then starts the launcher
 * again and expects MainActivity on the dial tab. launch runs the launcher's 2 s delay on the main
 * looper clock and returns the intent it started, and post sends a form body and requires HTTP
 * 200.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.talsalia.yiqitong.UI.activity.login.LoginActivity;
import com.talsalia.yiqitong.UI.main.DialFragment;
import com.talsalia.yiqitong.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;

/** The start as a new user makes it: launcher, login, main screen; then the launcher again. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {

    private static final String PHONE = "13912345678";

    @Test
    public void newUserLogsInAndNextStartOpensTheMainScreen() throws Exception {
        Backend.start();
        // The registration below reads PHONE's verification code from Backend.smsCodes, so this
        // send request has to come first.
        post("http://api.example/api/Msg/sendMsg", "phone=" + PHONE);
        post("http://api.example/api/User/userReg", "phone=" + PHONE + "&pwd=secret88&vcode=" + Backend.smsCodes.get(PHONE));

        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextView) login.findViewById(R.id.et_user_phone)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_user_psw)).setText("secret88");
        login.findViewById(R.id.btn_login).performClick();
        Intent main = null;
        // Login finishes off the main thread, so each round runs queued main-thread work, checks
        // for a started activity and sleeps 20 ms; 500 rounds give about 10 s of sleep before
        // assertNotNull fails.
        for (int i = 0; i < 500 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("login opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The second launch below expects MainActivity rather than LoginActivity, after login has
        // saved the phone under user_phone.
        assertEquals(PHONE, SPUtils.get(login, "user_phone", ""));

        next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity home = c.get();
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        assertEquals("拨号", tabs.getCurrentTabTag());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof DialFragment);
        c.pause().stop().destroy(); // it no longer waits for the SIP service, which this test does not start
    }

    /** Starts the launcher, lets its 2 s pass and answers the screen it opened. */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(MyLauncherActivity.class).setup().get();
        // The main looper is advanced only by hand here, so the launcher's delayed work runs only
        // once the clock moves on 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST with a body; the try block closes the stream,
        // ending the body before the response code is read.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
