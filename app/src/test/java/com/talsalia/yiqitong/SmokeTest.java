package com.talsalia.yiqitong;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        backend.Backend.start();
        assertNotNull(Robolectric.buildActivity(Activity.class).setup().get());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.example/api/x/y").openConnection();
        System.out.println("HTTPS " + c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes()));
        System.out.println("R " + R.string.app_name);
    }
}
