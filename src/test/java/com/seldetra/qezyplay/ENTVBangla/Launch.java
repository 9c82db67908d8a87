/*
 * Runs the app without assertions. It resolves the named activity from the app's manifest and
 * starts it. Then, in a real-time loop, it advances the main looper and starts each in-app
 * activity the app launches. It prints finishing screens, new dialogs and new toasts until time
 * runs out. The finished set and the dialog and toast counters make sure each event is printed
 * only once.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The start command's host (not a test of the app): runs the app as a phone's launcher would, against
 * the server replacement, for launch.seconds of real time, printing each screen, dialog and toast.
 * launch.activity names the first activity (SplashScreen, the launcher, by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private final List<Activity> screens = new ArrayList<>();
    private final Set<Activity> finished = new HashSet<>();

    @Test
    public void run() throws Exception {
        AppServer server = AppServer.start();
        Device.prepare();
        Application app = RuntimeEnvironment.getApplication();
        String first = System.getProperty("launch.activity", "SplashScreen");
        Intent intent = new Intent();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Matches on the name after the last dot, so SplashScreen finds its full class name;
            // if several activities share that name, the last one listed wins.
            if (info.name.endsWith("." + first)) {
                intent.setClassName(app, info.name);
            }
        }
        if (intent.getComponent() == null) {
            throw new IllegalArgumentException("No activity named " + first);
        }
        show(intent);
        // With the default of 8, the loop stops 8000 ms after this point.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 8);
        int toasts = 0;
        int dialogs = 0;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Advancing the looper by the same 50 ms that were just slept keeps the app's
            // scheduled delays roughly in step with the wall clock.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Only explicit intents for the app's own package become screens. Implicit ones,
                // such as a store link or a share chooser, and intents for other packages are only
                // printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    show(next);
                } else {
                    System.out.println("host: the app asks to start " + next);
                }
            }
            for (Activity screen : screens) {
                // finished.add returns false once a screen is recorded, so a screen that stays
                // finishing is printed once.
                if (screen.isFinishing() && finished.add(screen)) {
                    System.out.println("host: screen finished: " + screen.getLocalClassName());
                }
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // dialogs indexes into the growing list of shown dialogs, so each pass prints only the
            // dialogs shown since the last pass.
            for (; dialogs < shown.size(); dialogs++) {
                Dialog dialog = shown.get(dialogs);
                if (dialog instanceof AlertDialog) {
                    System.out.println("host: dialog \"" + shadowOf((AlertDialog) dialog).getTitle() + "\": "
                            + shadowOf((AlertDialog) dialog).getMessage());
                } else {
                    System.out.println("host: dialog " + dialog);
                }
            }
            // For each toast counted since the last pass, prints the text of the latest toast.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("host: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
        System.out.println("host: stopped after " + Long.getLong("launch.seconds", 8) + " s");
        server.stop();
    }

    private void show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, as a
        // launched activity would be.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        System.out.println("host: screen shown: " + activity.getLocalClassName()
                + (intent.getExtras() == null ? "" : " extras " + intent.getExtras()));
        // The host creates no real surfaces, so for a screen with the player surface the
        // surface-created callbacks are sent here, letting a player that waits for its surface go
        // on.
        if (activity.findViewById(R.id.surface) != null) {
            Device.surfaceCreated(activity, R.id.surface);
        }
    }
}
