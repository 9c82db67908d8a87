/*
 * Tests the channel browser activity against the replacement server: its periodic analytics posts,
 * stream start and restart after an error, the drawer and channel list, volume dragging and the
 * share button.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldetra.qezyplay.ENTVBangla.Player.MiniAndroidPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The channel browser screen, with its viewing analytics and player controls. */
public class MiniAndroidPlayerTest extends AppTest {

    private MiniAndroidPlayer start() {
        return Robolectric.buildActivity(MiniAndroidPlayer.class).setup().get();
    }

    @Test
    public void onCreateRunsTheAnalyticsTimerEveryFortyFiveSeconds() {
        MiniAndroidPlayer mini = start();
        await(() -> server.requests.contains("POST /api/visitors_infos/analytics"));
        assertNotNull(player(mini));

        // Forty-five seconds of looper time fire the analytics timer once more, so exactly two
        // posts are expected.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        await(() -> server.requests.stream().filter(r -> r.equals("POST /api/visitors_infos/analytics")).count() == 2);
    }

    @Test
    public void channelPlaysAndAPlayerErrorRestartsIt() {
        MiniAndroidPlayer mini = start();
        // The simulated decoder prepares after 100 ms, so 200 ms is enough for playback to begin.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player(mini).isPlaying());

        // Reports a server-died error through the player's error listener; afterwards the activity
        // must be playing again within 200 ms.
        shadowOf(player(mini)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player(mini).isPlaying());
    }

    @Test
    public void channelPlaysOnItsSurfaceWhenTheFirstTickHadNoNetwork() {
        // The network is off during create and back on before the surface appears, so playback has
        // to start from the surface callback.
        Device.network(false);
        MiniAndroidPlayer mini = start();
        Device.network(true);
        Device.surfaceCreated(mini, R.id.surface);
        // Runs the looper until a player exists and is preparing; the next 200 ms then cover the
        // 100 ms prepare.
        await(() -> player(mini) != null && shadowOf(player(mini)).getState() == ShadowMediaPlayer.State.PREPARING);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player(mini).isPlaying());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.mainControls).getVisibility());
    }

    @Test
    public void analyticsPostCarriesTheStoredUserId() {
        // commit writes synchronously, so the stored ids are present when the activity starts. The
        // server keeps each post's fields under its session id.
        prefs.edit().putString("user_id", "7").putString("session_id", "token-7").commit();
        start();
        await(() -> server.visits.containsKey("token-7"));
        assertEquals("7", server.visits.get("token-7").get("user_id"));
    }

    @Test
    public void drawerItemClickToastsItsTitle() {
        MiniAndroidPlayer mini = start();
        ListView drawer = mini.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(1);
        assertEquals("ClickedLanguage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verticalDragStepsTheVolumeAndShowsIt() {
        MiniAndroidPlayer mini = start();
        AudioManager audio = mini.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // A 200-pixel upward drag raises the music stream by one step, from 5 to 6, and shows the
        // new level; the reverse drag lowers it back to 5.
        drag(mini.findViewById(R.id.relscreen), 500, 300);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("6", ((TextView) mini.findViewById(R.id.tvVolume)).getText().toString());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.tvVolume).getVisibility());

        drag(mini.findViewById(R.id.relscreen), 300, 500);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void channelListToastsAndTheNavigationButtonShowsIt() {
        MiniAndroidPlayer mini = start();
        ExpandableListView list = mini.findViewById(R.id.lvExp);
        Toolbar toolbar = mini.findViewById(R.id.toolbar);

        // The toolbar's navigation button is one of its ImageButton children; clicking each of
        // them opens the channel list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Bookmark is Selected", ShadowToast.getTextOfLatestToast());

        // Expanding and collapsing group 0 each toast the group's title together with the new
        // state.
        list.expandGroup(0);
        assertEquals("Top 250 Expanded", ShadowToast.getTextOfLatestToast());
        list.collapseGroup(0);
        assertEquals("Top 250 Collapsed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapShowsTheControlsAndShareSendsTheStoreUrl() {
        MiniAndroidPlayer mini = start();
        // The controls are hidden first, so the tap that follows is what shows them.
        mini.hideControlls();
        drag(mini.findViewById(R.id.relscreen), 500, 500);
        assertEquals(View.VISIBLE, mini.findViewById(R.id.mainControls).getVisibility());

        // Set directly, since start gives the activity no intent extras.
        MiniAndroidPlayer.playstoreURL = "https://store.example/app";
        mini.findViewById(R.id.btnPlay).performClick();
        assertSharesStoreUrl(mini);
    }
}
