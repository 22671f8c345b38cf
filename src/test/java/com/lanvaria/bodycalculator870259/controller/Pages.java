package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.bodycalculator870259.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Opens the app's pages as the app joins them, for the tests. */
final class Pages {

    /** Port 1 on loopback: nothing listens there, so the update check fails at once. */
    static final String NO_SERVER = "http://127.0.0.1:1";

    static void setServer(String server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("server", server).commit();
    }

    /**
     * Starts MainActivity and waits until the ad button shows. AdWaitTask runs after the main
     * page's update check on the same serial executor, so that check has ended by then.
     */
    static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final View egg = controller.get().findViewById(R.id.eggbutton);
        waitFor(() -> egg.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Holds AsyncTask's serial executor, so the app's tasks wait until the latch is counted down. */
    static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.appheader)).getText().toString();
    }

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
