/*
 * Base class for app tests: each test gets a fresh BackendServer, and the JVM's HTTP proxy
 * properties send the app's plain-HTTP requests to it. Tests drive screens through the helpers:
 * loginAs writes a session into the preferences the screens read, and type and text touch views.
 * waitFor, waitForReplies, waitForToast and row spin the Robolectric main looper until a reply has
 * arrived and been handled. stopBackend drains outstanding requests before closing the server.
 */
package com.dalrelia.yunzhaibao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.lzy.okgo.request.Request;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for each test and points the app's HTTP at it. */
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 is passed and the actual port is read back through port(), which the proxy
        // setting then uses.
        server = new BackendServer(0);
        // Requests are routed as if through a proxy, so the host names the app uses need not
        // change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopBackend() {
        // requests still on their way are answered here: late, they reach the next test's server and screens
        waitForReplies();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (a reply has been handled), at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A fixed 5000 ms deadline applies. Each pass runs queued main-thread work, checks the
        // condition, then sleeps 10 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling continues until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits until no request is on its way and every reply has been handled. */
    protected static void waitForReplies() {
        // The executor is read by reflection from the static EXECUTOR field of OkGo's Request to
        // see whether any request is still running.
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(Request.class, "EXECUTOR");
        waitFor(() -> requests.getActiveCount() == 0);
        // One more idle runs the callbacks that finished requests posted to the main thread after
        // the count reached 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with the text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Measures and lays out a list so that its rows exist as child views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        // Zero measure specs are UNSPECIFIED, so the list sizes itself; a fixed 480 by 4000 px
        // layout then creates the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The list's row at the position, once the reply has been bound; lays the list out with its latest changes. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            // Scrolling plus a fresh, exact 1080 by 1920 layout on each poll binds the row even
            // after late data changes.
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with this id, in the view or on the screen. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs the seeded user in on the server and stores the session as LoginActivity does. */
    protected JSONObject loginAs(String phone) {
        JSONObject user = server.find("users", "user_login", phone);
        // A fresh token is set on the found user record and saved below as the session token.
        user.put("token", server.newToken());
        ShareManager share = new ShareManager(RuntimeEnvironment.getApplication(), "yzblogin");
        // These are the keys the screens read; AddActivity takes a non-empty "Userid" as logged
        // in.
        share.setShare("Userid", user.getString("id"));
        share.setShare("token", user.getString("token"));
        share.setShare("loginname", phone);
        share.setShare("user_nicename", user.getString("user_nicename"));
        share.setShare("avatar", user.getString("avatar"));
        share.setShare("usertype", user.getString("user_type"));
        share.setShare("userstatus", user.getString("user_status"));
        return user;
    }
}
