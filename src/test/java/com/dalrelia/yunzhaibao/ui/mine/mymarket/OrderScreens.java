/*
 * Shared helpers for the order and goods tests, built on AppTest. tab selects a tab and waits for
 * its list, click captures the intent a view starts, post sends a form straight to the backend,
 * and start builds the activity an intent names.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers for the order and goods screens: tabs, list rows, started screens. */
abstract class OrderScreens extends AppTest {

    /** Taps the tab with this label; its list once the reply has been handled. */
    static RecyclerView tab(FragmentActivity activity, String label, int listId) {
        TabLayout tabs = activity.findViewById(R.id.tl_my_sell_thing);
        // The label must match the tab text and also the fragment's "text" argument below, because
        // the list is found through that argument.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (label.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda record the fragment. If several fragments match and
        // have a view, the last one wins.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && label.equals(f.getArguments().getString("text"))
                        && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        RecyclerView list = found[0].getView().findViewById(listId);
        // An empty tab hides its list instead of setting an adapter, so either state ends the
        // wait.
        waitFor(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        return list;
    }

    /** Clicks the view and returns the screen it started. */
    static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts a form to the backend as the app does; the reply's text. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.shop-service.example" + path)
                .openConnection();
        // Enabling output turns the request into a POST with the form as its body; the reply is
        // read whole and decoded as UTF-8.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the screen the intent names, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the intent must be explicit. The
        // caller's target type must match the class, or the assignment throws ClassCastException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
