package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.plugin.Signin;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login page's Signin plugin keeps the user it is handed and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @Test
    public void signinKeepsTheUserAndOpensTheMainScreen() throws Exception {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Signin signin = new Signin();
        signin.privateInitialize("Signin", new CordovaInterfaceImpl(login), null, null);
        String user = "{\"customerId\":\"1001\",\"mobile\":\"13912345678\",\"token\":\"t-1\",\"realName\":\"张三\","
                + "\"cityName\":\"上海\",\"idNo\":\"" + Screens.ID_NO + "\"}";
        String body = Des.byte2hex(Des.encrypt(user.getBytes("UTF-8"), "k1234567".getBytes()));
        JSONArray args = new JSONArray()
                .put(new JSONObject().put("data", new JSONObject().put("responseBody", body)).toString())
                .put("k1234567");

        assertTrue(signin.execute("doSignin", args, new CallbackContext("1", null)));
        assertEquals(user, PreferenceUtils.getEXXUserinfo());
        assertEquals("1001", PreferenceUtils.getEXXCustomerId());
        assertEquals("true", PreferenceUtils.getDenglu());
        assertEquals("1", PreferenceUtils.getUpChange());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PrimaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("goSoftware"));
        assertTrue(login.isFinishing());
    }
}
