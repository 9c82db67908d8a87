/*
 * Base class for the app's Robolectric tests. Before each test it starts the replacement server,
 * prepares the simulated device and resets static app state; after each test it stops the server.
 * Subclasses drive activities with the touch helpers, wait for queued work with await and read the
 * player through reflection.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;
import com.seldetra.qezyplay.ENTVBangla.Utils.ScreenReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Each test runs on a device the host has prepared, against a fresh server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServer server;
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startHost() throws Exception {
        server = AppServer.start();
        Device.prepare();
        app = RuntimeEnvironment.getApplication();
        // The app's preferences file, so a test can store values such as a user id before an
        // activity reads them.
        prefs = app.getSharedPreferences("com.ib.tv5", 0);
        // Both fields are static, so values left by an earlier test in the same run could
        // otherwise carry over.
        SplashScreen.language_vs_channel2.clear();
        ScreenReceiver.wasScreenOn = true;
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
    }

    /** Runs the main looper, in real time, until done holds (ten seconds at most). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked first, so one that already holds returns at once. Each later
        // pass sleeps 20 ms of real time so the server can answer, then runs the main looper so
        // Volley can deliver responses posted to it.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The intent SplashScreen hands MainActivity. */
    protected static Intent playerIntent(String updateRequired) {
        return new Intent().putExtra("updateRequired", updateRequired)
                .putExtra("playstoreURL", "https://store.example/app").putExtra("sharingText", "Please update");
    }

    protected static MediaPlayer player(Object activity) {
        // Reads the activity's private mMediaPlayer field, which is null until the activity has
        // created its player.
        return ReflectionHelpers.getField(activity, "mMediaPlayer");
    }

    protected static void drag(View view, float fromY, float toY) {
        lift(view, press(view, fromY, toY), toY);
    }

    /** A finger goes down at fromY and moves to toY; returns the time it went down. */
    protected static long press(View view, float fromY, float toY) {
        // All event times derive from one down time: the move follows at +30 ms and lift's up at
        // +60 ms, all at x 100. With fromY equal to toY the gesture is a tap; from 500 to 300 it
        // is a 200-pixel upward drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, toY, 0));
        return t;
    }

    protected static void lift(View view, long pressed, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(pressed, pressed + 60, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** The share button's chooser carries the store url of playerIntent. */
    protected static void assertSharesStoreUrl(Activity activity) {
        // This takes the next started activity off the queue, so call it right after the share
        // click.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://store.example/app", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
