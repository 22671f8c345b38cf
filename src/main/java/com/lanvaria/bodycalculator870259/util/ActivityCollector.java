package com.lanvaria.bodycalculator870259.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities so that the exit key can finish them all at once.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
