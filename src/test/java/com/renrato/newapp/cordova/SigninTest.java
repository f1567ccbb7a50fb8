/*
 * Drives the Signin plugin's doSignin action through a login Page with an encoded user record and
 * its key. It then checks that the user details land in PreferenceUtils, that PrimaryActivity is
 * launched and that the login activity finishes.
 */
package com.renrato.newapp.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login page's Signin plugin keeps the user it is handed and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @Test
    public void signinKeepsTheUserAndOpensTheMainScreen() throws Exception {
        Page login = new Page();
        String user = "{\"customerId\":\"1001\",\"mobile\":\"13912345678\",\"token\":\"t-1\",\"realName\":\"张三\","
                + "\"cityName\":\"上海\",\"idNo\":\"310101199001011234\"}";
        // The responseBody is the UTF-8 user JSON run through Des.encrypt with the eight-byte key
        // and then Des.byte2hex. The same key goes in as the second argument, and the asserts
        // below expect the exact starting string back.
        String body = Des.byte2hex(Des.encrypt(user.getBytes("UTF-8"), "k1234567".getBytes()));
        // The first argument is the wrapper object serialized to a string rather than nested as
        // JSON, and the key follows it.
        JSONArray args = new JSONArray()
                .put(new JSONObject().put("data", new JSONObject().put("responseBody", body)).toString())
                .put("k1234567");

        login.exec("Signin", "doSignin", args.toString());
        assertEquals(user, PreferenceUtils.getEXXUserinfo());
        assertEquals("1001", PreferenceUtils.getEXXCustomerId());
        assertEquals("true", PreferenceUtils.getDenglu());
        assertEquals("1", PreferenceUtils.getUpChange());
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent next = shadowOf(login.activity).getNextStartedActivity();
        assertEquals(PrimaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("goSoftware"));
        assertTrue(login.activity.isFinishing());
    }
}
