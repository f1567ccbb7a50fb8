package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.Backend;
import stubserver.MainScreen;

/** A logged-in salesman, the main screen started for him, and ways to wait for its requests. */
final class Screens {

    static final String ID_NO = "310101199001011234";

    private Screens() {
    }

    /** The stand-in fresh, and the user as the login page leaves him. */
    static void login() throws Exception {
        Backend.start();
        Backend.reset();
        MainScreen.salesman(ID_NO, "C01", "D01", "T01", "S01");
        PreferenceUtils.setEXXUserinfo("{\"customerId\":\"1001\"}");
        PreferenceUtils.setEXXCustomerId("1001");
        PreferenceUtils.setIdNo(ID_NO);
        PreferenceUtils.setPhone("13912345678");
        PreferenceUtils.setToken("token-1");
        PreferenceUtils.setDenglu("true");
        PreferenceUtils.setUpChange("1");
        PreferenceUtils.setRealName("张三");
        PreferenceUtils.setCityName("上海");
    }

    /** PrimaryActivity as ActivityLoading and Signin start it, with its start-up requests answered. */
    static PrimaryActivity start() {
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class,
                new Intent().putExtra("goSoftware", "1")).setup().get();
        answered("/yxx_customer/api/poster/get/poster", 1);
        run(1500);
        return a;
    }

    /**
     * Stops the clock until the stand-in has had n requests of this path, and a little longer for
     * their answers: on a device the answers come before the screens' timers that wait for them.
     */
    static void answered(String path, int n) {
        for (int i = 0; i < 500 && Backend.received(path).size() < n; i++) {
            step(0);
        }
        for (int i = 0; i < 15; i++) {
            step(0);
        }
    }

    /** Lets the clock run this long, at about the pace of the stand-in's answers. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            step(20);
        }
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            step(20);
        }
        assertEquals("waited too long", true, done.getAsBoolean());
    }

    private static void step(long clock) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page that the activity opened last in HomeActivity. */
    static String page(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("content"));
        return next.getStringExtra("url_H5");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The tile (item_apply) in this view tree that shows this name, or null. */
    static View tile(View root, String name) {
        if (root.getId() == R.id.apply_name && name.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tile(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The names a RecyclerView of tiles shows, by position. */
    static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.apply_name)).getText().toString());
        }
        return names;
    }

    /** The names a grid shows, in order. */
    static List<String> names(ViewGroup grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.getId() == R.id.apply_name) {
                names.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                names.addAll(names((ViewGroup) child));
            }
        }
        return names;
    }
}
