/*
 * Opens the info link from the fat page and checks what WebActivity loads. With lang 0 it shows
 * the bundled asset page under the fat info title; with lang 1 it loads a web address. The asset
 * itself is read to confirm it holds the fat heading.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvaria.bodycalculator870259.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity openInfo(MainActivity main, int lang) {
        // The lang value is written just before the click, and the second call shows the link
        // follows it.
        main.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("lang", lang).commit();
        main.findViewById(R.id.linkbtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The intent recorded from MainActivity is replayed into a new WebActivity, so its title
        // and url extras reach onCreate.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private String loaded(WebActivity web) {
        // Robolectric's WebView records the last requested url without fetching it.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void infoLinkOpensBundledPageOrWebAddress() throws Exception {
        Pages.setServer(Pages.NO_SERVER);
        MainActivity main = Pages.openMain(null).get();
        main.findViewById(R.id.fatbigbtn).performClick();
        Pages.waitFor(() -> true);

        WebActivity web = openInfo(main, 0);
        assertEquals(Pages.text(R.string.info_fat), ((TextView) web.findViewById(R.id.webheader)).getText().toString());
        assertEquals("file:///android_asset/content.html", loaded(web));
        try (InputStream page = web.getAssets().open("content.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h2 id=\"fat\">"));
        }

        // For lang 1 only the scheme of the address is checked.
        assertTrue(loaded(openInfo(main, 1)).startsWith("http://"));
    }
}
