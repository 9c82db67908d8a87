/*
 * Tests behaviour that needs no server answer: the no-network alert, the force-update dialog, the
 * player's share, sound, rotate and touch controls, surface sizing, pausing with the screen on or
 * off, teardown, OTP SMS handling and the static helpers. Most tests start MainActivity with the
 * intent SplashScreen would send and let 200 ms pass, so the stream is already playing. SMS tests
 * build a real SMS-DELIVER PDU and send it as the system broadcast, so the app's receiver parses
 * it as it would on a phone.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;
import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;
import com.seldetra.qezyplay.ENTVBangla.Player.MainActivity;
import com.seldetra.qezyplay.ENTVBangla.Player.MiniAndroidPlayer;
import com.seldetra.qezyplay.ENTVBangla.Utils.ScreenReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The jobs that need no server: no network, force update, player controls, rotation, leaving and
 * screen off, OTP by SMS, helpers.
 */
public class OfflineJobsTest extends AppTest {

    private ActivityController<MainActivity> startPlayer(String updateRequired) {
        // The update flag travels as a string extra; tests pass updateRequiredtrue or
        // updateRequiredfalse.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, playerIntent(updateRequired)).setup();
        // 200 ms covers the simulated decoder's 100 ms prepare, so the player is playing when this
        // returns.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return controller;
    }

    @Test
    public void noNetworkAlertsAndOkClosesTheSplash() {
        Device.network(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Alert!", shadowOf(alert).getTitle());
        assertEquals(Constants.NO_INTERNET_MESSAGE, shadowOf(alert).getMessage());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three seconds of looper time let any work queued after OK run; the splash must finish
        // without starting another activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(alert.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forceUpdateDialogOpensTheStore() {
        MainActivity main = startPlayer("updateRequiredtrue").get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Required!", shadowOf(alert).getTitle());
        assertEquals("Please update", shadowOf(alert).getMessage());
        // Not cancelable, so back or an outside touch cannot dismiss it, and only the Update
        // button acts.
        assertFalse(shadowOf(alert).isCancelable());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The button starts a view intent whose data is the store URL from the player intent.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
    }

    @Test
    public void shareButtonSendsTheStoreUrl() {
        MainActivity main = startPlayer("updateRequiredfalse").get();
        main.findViewById(R.id.btnPlay).performClick();
        assertSharesStoreUrl(main);
    }

    @Test
    public void soundButtonMutesALoudStreamAndRaisesASilentOne() {
        MainActivity main = startPlayer("updateRequiredfalse").get();
        AudioManager audio = main.getSystemService(AudioManager.class);
        View sound = main.findViewById(R.id.btnBack);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Unmuting first clears any mute left on the stream, so the click's outcome depends only
        // on the level of 5.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        sound.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The button's background reflects the new state: the mute drawable after muting, the
        // unmute drawable after raising.
        assertEquals(R.drawable.mute_xxxhdpi, shadowOf(sound.getBackground()).getCreatedFromResId());

        // at zero the stream is raised, not muted (the host's audio manager keeps zero at zero)
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        sound.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.unmute_xxxhdpi, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rotateButtonTogglesPortraitAndLandscape() {
        MainActivity main = startPlayer("updateRequiredfalse").get();
        main.findViewById(R.id.btnMaxMin).performClick();
        // From portrait, the button requests sensor landscape and hides the controls.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.mainControls).getVisibility());

        // New qualifiers make the activity read landscape, so the next click requests portrait;
        // showControls brings back the controls the first click hid.
        RuntimeEnvironment.setQualifiers("+land");
        main.showControls();
        main.findViewById(R.id.btnMaxMin).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void tapsToggleTheControlsAndDragsStepTheVolume() {
        MainActivity main = startPlayer("updateRequiredfalse").get();
        View screen = main.findViewById(R.id.relscreen);
        View controls = main.findViewById(R.id.mainControls);
        // Each tap toggles the controls: the first hides them and the second shows them again.
        drag(screen, 500, 500);
        assertEquals(View.GONE, controls.getVisibility());
        drag(screen, 500, 500);
        assertEquals(View.VISIBLE, controls.getVisibility());

        AudioManager audio = main.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Pressing without lifting shows the volume label while the finger is down; the lift then
        // hides it.
        long pressed = press(screen, 500, 300);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("6", ((TextView) main.findViewById(R.id.tvVolume)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvVolume).getVisibility());
        lift(screen, pressed, 300);
        assertEquals(View.GONE, main.findViewById(R.id.tvVolume).getVisibility());

        drag(screen, 300, 500);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void surfaceFillsTheDisplayInLandscapeAndIsFourThirdsInPortrait() {
        ActivityController<MainActivity> controller = startPlayer("updateRequiredfalse");
        MainActivity main = controller.get();
        View surface = main.findViewById(R.id.surface);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
        DisplayMetrics land = main.getResources().getDisplayMetrics();
        // In landscape the surface takes the full display width and height.
        assertEquals(land.widthPixels, surface.getLayoutParams().width);
        assertEquals(land.heightPixels, surface.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
        // In portrait the height is three quarters of the width less 60 pixels; for example, a
        // width of 320 gives 240 - 60 = 180.
        int width = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, surface.getLayoutParams().width);
        assertEquals(width * 3 / 4 - 60, surface.getLayoutParams().height);

        surface.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        // surfaceChanged sizes the surface from the display, not from the 1 by 1 size passed in,
        // so the portrait height comes back.
        main.surfaceChanged(null, 0, 1, 1);
        assertEquals(width * 3 / 4 - 60, surface.getLayoutParams().height);
    }

    @Test
    public void getRotationSizesTheSurfaceForTheDisplaysRotation() {
        MainActivity main = startPlayer("updateRequiredfalse").get();
        View surface = main.findViewById(R.id.surface);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // getRotation reports 0 for the default rotation and sizes the surface for portrait.
        assertEquals(0, main.getRotation());
        assertEquals(metrics.widthPixels * 3 / 4 - 60, surface.getLayoutParams().height);
        // the channel browser's surface is never wider than the portrait screen
        MiniAndroidPlayer mini = Robolectric.buildActivity(MiniAndroidPlayer.class).setup().get();
        assertEquals(0, mini.getRotation());
        assertEquals(metrics.widthPixels, mini.findViewById(R.id.surface).getLayoutParams().width);

        // After the display turns 90 degrees, getRotation reports 1 and the surface takes the
        // display height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(1, main.getRotation());
        assertEquals(metrics.heightPixels, surface.getLayoutParams().height);
    }

    @Test
    public void pauseWithTheScreenOnFinishesThePlayer() {
        ActivityController<MainActivity> controller = startPlayer("updateRequiredfalse");
        // With the screen still interactive, pausing finishes the player activity.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void screenOffPausesThePlayerAndKeepsTheScreen() {
        ActivityController<MainActivity> controller = startPlayer("updateRequiredfalse");
        MainActivity main = controller.get();
        assertTrue(player(main).isPlaying());
        main.hideControlls();

        // With the power manager reporting the screen as not interactive, pausing keeps the
        // activity, pauses playback and shows the controls.
        shadowOf(main.getSystemService(PowerManager.class)).setIsInteractive(false);
        controller.pause();
        assertFalse(main.isFinishing());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(main)).getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainControls).getVisibility());

        // The ScreenReceiver the activity registered then records the screen-off broadcast that
        // follows.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(ScreenReceiver.wasScreenOn);
    }

    @Test
    public void destroyReleasesThePlayerStopsTheTimerAndUnregisters() {
        ActivityController<MainActivity> controller = startPlayer("updateRequiredfalse");
        MainActivity main = controller.get();
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(main)).getState());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof ScreenReceiver));
        // The request count must be the same before and after 45 s of looper time, showing that
        // the analytics timer no longer fires.
        int posts = server.requests.size();
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertEquals(posts, server.requests.size());
    }

    @Test
    public void otpSmsOpensTheSplashWithTheCode() {
        // A message from the expected sender with the login phrase starts SplashScreen, passing
        // the six digits after the OTP label as mySMS.
        receiveSms("QP-TESTIN", "Your OTP is:482913 for login into MetroTv.");
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals("482913", splash.getStringExtra("mySMS"));
    }

    @Test
    public void otherSmsOrALoggedInUserOpensNothing() {
        // Three cases: an unexpected sender, a body without the login phrase, and a user already
        // marked as logged in through the logging preference. None of them starts an activity.
        receiveSms("QP-OTHERS", "Your OTP is:482913 for login into MetroTv.");
        receiveSms("QP-TESTIN", "Your OTP is:482913 for your bank.");
        prefs.edit().putString("logging", "yes").commit();
        receiveSms("QP-TESTIN", "Your OTP is:482913 for login into MetroTv.");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void versionCompareFollowsItsParts() {
        for (String player : new String[]{"main", "mini"}) {
            // Runs the same cases against both players' versionCompare, comparing the results as
            // strings.
            java.util.function.BinaryOperator<String> cmp = (a, b) -> String.valueOf(player.equals("main")
                    ? MainActivity.versionCompare(a, b) : MiniAndroidPlayer.versionCompare(a, b));
            assertEquals("0", cmp.apply("v1.0.2", "v1.0.2"));
            // 1.2 sorts below 1.2.1, and equal strings with a leading v give 0. Parts compare as
            // numbers, so 1.10 is above 1.9 although it sorts lower as text.
            assertEquals("-1", cmp.apply("1.2", "1.2.1"));
            assertEquals("1", cmp.apply("1.10", "1.9"));
            assertEquals("1", cmp.apply("v1.0.3", "v1.0.2"));
        }
    }

    @Test
    public void densityNamesTheSixBuckets() {
        int[] dpi = {120, 160, 240, 320, 480, 640};
        String[] names = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        for (int i = 0; i < dpi.length; i++) {
            assertEquals(names[i], MainActivity.density(dpi[i]));
            assertEquals(names[i], MiniAndroidPlayer.density(dpi[i]));
        }
        // A dpi outside the six, 213 here, gets an empty name.
        assertEquals("", MainActivity.density(213));
        assertEquals("", MiniAndroidPlayer.density(213));
    }

    @Test
    public void openAppStartsAnInstalledAppsLauncher() {
        Context context = app;
        // The app's own package is installed, so openApp starts its launcher activity,
        // SplashScreen, and returns true; an unknown package returns false.
        assertTrue(MiniAndroidPlayer.openApp(context, app.getPackageName()));
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MiniAndroidPlayer.openApp(context, "com.example.notinstalled"));
    }

    /** The system's SMS_RECEIVED broadcast with one GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private void receiveSms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = septets(sender);
        pdu.write(0x00);                     // no SMSC
        pdu.write(0x04);                     // SMS-DELIVER
        // The address length counts semi-octets of the packed name: 9 characters are 63 bits, and
        // (63 + 3) / 4 gives 16 semi-octets, which are the 8 bytes septets returns.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);                     // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00);                     // protocol
        pdu.write(0x00);                     // GSM 7-bit
        // Seven octets fill the fixed-length timestamp field.
        pdu.write(new byte[]{0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // With 7-bit coding, the user-data length counts characters, not bytes.
        pdu.write(body.length());
        byte[] text = septets(body);
        pdu.write(text, 0, text.length);
        // The broadcast carries its PDUs as an Object array of byte arrays, here a single part.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()});
        app.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] septets(String text) {
        // n characters need ceil(7n / 8) bytes, computed as (n * 7 + 7) / 8, so 9 characters take
        // 8 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // Only the low 7 bits are kept. Letters, digits, space and the punctuation these tests
            // use have the same codes in the GSM default alphabet as in ASCII.
            int c = text.charAt(i) & 0x7F;
            // Character i starts at bit 7i. Its low bits go into byte 7i/8, shifted up by the bit
            // offset, and when the offset is above 1 the rest spills into the next byte. For i = 1
            // the offset is 7: the character's bit 0 becomes the top bit of byte 0, and the other
            // six bits go to byte 1 through c >> 1.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
