package com.dalrelia.yunzhaibao.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void aboutLoadsItsPageOrTheOfflinePage() {
        AboutsActivity about = Robolectric.buildActivity(AboutsActivity.class).setup().get();
        assertEquals("http://h5.app.example/Users/aboutMe",
                shadowOf((WebView) about.findViewById(R.id.web_show)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        about = Robolectric.buildActivity(AboutsActivity.class).setup().get();
        assertEquals("file:///android_asset/errorPage.html",
                shadowOf((WebView) about.findViewById(R.id.web_show)).getLastLoadedUrl());
    }
}
