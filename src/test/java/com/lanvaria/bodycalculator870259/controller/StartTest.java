/*
 * Checks the language picker. Each of its buttons stores a lang code in settings, finishes
 * LangActivity and starts MainActivity, which opens on its main page. The update server's port is
 * written into settings first, so the main page's update check gets an answer over HTTP.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lanvaria.bodycalculator870259.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void languageButtonsStoreLangAndOpenTheMainPage() throws Exception {
        // The app starts as it would, with the update-server stand-in on loopback.
        UpdateServer server = new UpdateServer(0, "1.1");
        Pages.setServer("http://127.0.0.1:" + server.port());
        // zh_submit stores 1 and uy_submit stores 0. The default of -1 makes a missing write fail
        // the check.
        int[][] buttons = {{R.id.zh_submit, 1}, {R.id.uy_submit, 0}};
        for (int[] button : buttons) {
            LangActivity lang = Robolectric.setupActivity(LangActivity.class);
            lang.findViewById(button[0]).performClick();
            assertEquals(button[1], lang.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("lang", -1));
            assertTrue(lang.isFinishing());
            Intent next = shadowOf(lang).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // The started intent is replayed into a real MainActivity, and openMain waits until
            // its startup tasks have run.
            MainActivity main = Pages.openMain(next).get();
            assertTrue(main.getFragmentManager().findFragmentById(R.id.fragments) instanceof MainFragment);
            assertEquals(Pages.text(R.string.app_title), Pages.header(main));
        }
        // The server is stopped only after both rounds, since each MainActivity contacts it.
        server.stop();
    }
}
