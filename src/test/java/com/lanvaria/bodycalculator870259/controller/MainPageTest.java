/*
 * Checks the main page. On a fresh start every last-result button reads "0", and each big button
 * swaps in its fragment and header title. The back key returns to MainFragment and rereads the
 * stored results. Pressing back on the main page itself only shows the exit toast and leaves the
 * page in place.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;

import com.lanvaria.bodycalculator870259.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private MainActivity activity;

    @Before
    public void openMainPage() {
        Pages.setServer(Pages.NO_SERVER);
        activity = Pages.openMain(null).get();
    }

    private Fragment shown() {
        // The container with id fragments holds the current page, so its class tells which page is
        // shown.
        return activity.getFragmentManager().findFragmentById(R.id.fragments);
    }

    private String last(int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private void back() {
        // The assertion requires the activity to report the back key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Pages.waitFor(() -> true);
    }

    @Test
    public void mainPageShowsLastResultsAndOpensEachPage() {
        assertTrue(shown() instanceof MainFragment);
        assertEquals(Pages.text(R.string.app_title), Pages.header(activity));
        for (int id : new int[] {R.id.lastfat, R.id.lastbmi, R.id.lastweight, R.id.lastbal}) {
            // No results have been stored yet, so each shortcut button reads "0".
            assertEquals("0", last(id));
        }
        Object[][] pages = {
                {R.id.bmibigbtn, BmiFragment.class, R.string.bmi_title},
                {R.id.fatbigbtn, FatFragment.class, R.string.fat_title},
                {R.id.weightbigbtn, WeightFragment.class, R.string.weight_title},
                {R.id.workbigbtn, WorkFragment.class, R.string.work_title},
                {R.id.womanbigbtn, WomanFragment.class, R.string.woman_title},
                {R.id.applebigbtn, AppleFragment.class, R.string.apple_title}};
        for (Object[] page : pages) {
            activity.findViewById((Integer) page[0]).performClick();
            Pages.waitFor(() -> true);
            // The work page is included, although it computes nothing.
            assertEquals(page[1], shown().getClass());
            assertEquals(Pages.text((Integer) page[2]), Pages.header(activity));
            back();
            assertTrue(shown() instanceof MainFragment);
        }
    }

    @Test
    public void backReturnsToMainPageWithNewResultsThenWarnsBeforeExit() {
        activity.findViewById(R.id.bmibigbtn).performClick();
        Pages.waitFor(() -> true);
        // Writing the values while a calculator is open proves the main page reads them again on
        // return. commit writes before back is pressed.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("bmi", "22").putString("bal", "80").commit();
        back();
        assertTrue(shown() instanceof MainFragment);
        assertEquals(Pages.text(R.string.app_title), Pages.header(activity));
        assertEquals("22", last(R.id.lastbmi));
        assertEquals("80", last(R.id.lastbal));

        // A second back press on the main page does not close it; it shows the exit toast instead.
        back();
        assertEquals(Pages.text(R.string.toast_exit), Pages.toastText());
        assertTrue(shown() instanceof MainFragment);
    }
}
