/*
 * Checks the main page's ad button. It stays hidden until AdWaitTask runs, then shows and
 * animates. After a click opens the wall, it stays hidden once the activity resumes. Holding the
 * serial executor fixes the moment before the task runs, so the hidden state can be observed.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;

import com.lanvaria.bodycalculator870259.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {

    @Test
    public void eggButtonShowsOnceLoadedAndStaysOffAfterTheWall() {
        Pages.setServer(Pages.NO_SERVER);
        // AdWaitTask waits until the hidden state is checked.
        CountDownLatch hold = Pages.holdTasks();
        // setup runs create, start and resume, so the tasks the page queues are already waiting
        // behind the latch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View egg = main.findViewById(R.id.eggbutton);
        assertEquals(View.INVISIBLE, egg.getVisibility());
        hold.countDown();
        Pages.waitFor(() -> egg.getVisibility() == View.VISIBLE);
        // The animation ends and is cleared as soon as the looper runs on, so the message is
        // handled directly here.
        main.handlerEgg.dispatchMessage(Message.obtain(main.handlerEgg, 2));
        assertNotNull(egg.getAnimation());

        egg.performClick();
        assertTrue(main.wallShown);
        // The test expects this pause and resume, after the wall was shown, to clear isEgg.
        controller.pause().resume();
        assertFalse(main.isEgg);
        // One idle pass lets any queued work run before the button is checked to be still hidden.
        Pages.waitFor(() -> true);
        assertEquals(View.INVISIBLE, egg.getVisibility());
        controller.pause();
    }
}
