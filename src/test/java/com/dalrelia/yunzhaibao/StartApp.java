/*
 * Boots the app the way a launcher would and prints what its home screen shows, as a manual entry
 * point rather than an assertion. start resolves the MAIN/LAUNCHER activity through the package
 * manager and builds it by class name through Robolectric. It then blocks in waitFor until the
 * banner has items and an alert dialog has appeared, since both arrive from the backend after
 * setup returns. collect walks the decor view tree depth-first, appending each visible text; the
 * banner count and the dialog's title and message are printed last.
 */
package com.dalrelia.yunzhaibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity under Robolectric,
 * and prints what the home screen shows. Not part of the test run (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("backend stand-in on 127.0.0.1:" + server.port() + "; launching " + info.activityInfo.name);
        // The class name comes from the manifest lookup, so this starts whatever activity is
        // declared as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        XBanner banner = home.findViewById(R.id.xb_homePage_xb);
        // Printing before both conditions hold would show an empty banner and no dialog; the
        // dialog is fetched again below because this lambda only checks for it.
        waitFor(() -> banner.getRealCount() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
        StringBuilder texts = new StringBuilder();
        collect(home.getWindow().getDecorView(), texts);
        System.out.println("home screen texts:" + texts);
        System.out.println("banners: " + banner.getRealCount());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage());
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible view prunes its whole subtree, so children of a GONE layout are skipped
        // even when they are themselves marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // For an EditText the hint is recorded instead of the typed text, so empty input
            // fields still show what they ask for; EditText is tested first because it is also a
            // TextView.
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            texts.append(" [").append(text).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
