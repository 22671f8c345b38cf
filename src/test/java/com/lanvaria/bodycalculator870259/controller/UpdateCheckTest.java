/*
 * Runs the main page's update check against a local server that reports a given newest version. A
 * newer version adds an UpdateDialog under MainFragment.DIALOG_UPDATE. Confirming it starts an
 * ACTION_VIEW intent for the apk under the server address. The offer must survive a check that
 * ends after the page was closed or its state saved. No dialog may appear when the version is
 * current, the network is off or nothing answers.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvaria.bodycalculator870259.R;
import com.lanvaria.bodycalculator870259.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private String startServer(String newest) throws Exception {
        // Stopping first lets a test switch to another version without leaving the old server
        // running.
        stopServer();
        server = new UpdateServer(0, newest);
        // This same address prefixes the download link checked in the first test.
        String address = "http://127.0.0.1:" + server.port();
        Pages.setServer(address);
        return address;
    }

    private UpdateDialog updateDialog(MainActivity main) {
        return (UpdateDialog) main.getFragmentManager().findFragmentByTag(MainFragment.DIALOG_UPDATE);
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        String address = startServer("1.2");
        // openMain returns after the ad task, so the dialog has already been added when it is
        // looked up.
        MainActivity main = Pages.openMain(null).get();
        UpdateDialog dialog = updateDialog(main);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pages.waitFor(() -> true);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With a newest version of 1.2, the link is the address followed by
        // "/project.uyhealth/apk/1.2.apk".
        assertEquals(address + "/project.uyhealth/apk/1.2.apk", view.getData().toString());
        // The button click dismisses the dialog, so its fragment is gone.
        assertNull(updateDialog(main));
    }

    @Test
    public void checkEndingAfterTheScreenIsLeftOrClosedKeepsTheOffer() throws Exception {
        startServer("1.2");
        // The closed page's check ends before it is destroyed; the left page's check ends after
        // its state is saved.
        CountDownLatch hold = Pages.holdTasks();
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        CountDownLatch checked = new CountDownLatch(1);
        // This runnable queues behind the check on the same serial executor, so checked opens only
        // once the check's background part has run.
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        hold.countDown();
        checked.await();
        closed.pause().stop().destroy();
        hold = Pages.holdTasks();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // After saveInstanceState, a plain fragment commit throws IllegalStateException, yet the
        // wait below expects the dialog to be added anyway.
        left.pause().saveInstanceState(new Bundle()).stop();
        hold.countDown();
        Pages.waitFor(() -> updateDialog(left.get()) != null);
        left.start().resume();
        Pages.waitFor(() -> true);
        // Once the activity is restarted and resumed, the held offer is on screen.
        assertTrue(updateDialog(left.get()).getDialog().isShowing());
    }

    @Test
    public void noDialogWhenUpToDateOfflineOrServerDown() throws Exception {
        // The server reports 1.1, which counts as up to date, so no dialog appears.
        startServer("1.1");
        assertNull(updateDialog(Pages.openMain(null).get()));

        startServer("1.2");
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With a null active network, CommonHelper.checkNetwork returns false, and no dialog
        // appears even though the server offers 1.2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(updateDialog(Pages.openMain(null).get()));

        // The network is restored so that the last case fails only on the unreachable address.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Pages.setServer(Pages.NO_SERVER);
        MainActivity main = Pages.openMain(null).get();
        assertNull(updateDialog(main));
        // After the failed check the page must still work: a calculator opens as usual.
        main.findViewById(R.id.bmibigbtn).performClick();
        Pages.waitFor(() -> true);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragments) instanceof BmiFragment);
    }
}
