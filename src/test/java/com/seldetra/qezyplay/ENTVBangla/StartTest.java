/*
 * Builds each of the three activities under Robolectric and checks what it shows on start. These
 * are the splash screen's title and its move to MainActivity at three seconds, the player's
 * surface, controls and progress view, and the channel browser's drawer and lists.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;
import com.seldetra.qezyplay.ENTVBangla.Player.MainActivity;
import com.seldetra.qezyplay.ENTVBangla.Player.MiniAndroidPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The three screens start. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsThenMovesOnAfterThreeSeconds() {
        // A logging value of yes makes this a returning user, so no registration runs before the
        // move.
        prefs.edit().putString("logging", "yes").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // on a phone the channel list comes within the splash's three real seconds
        await(() -> !SplashScreen.language_vs_channel2.isEmpty());
        // The title is the first child of the root view of the layout set as content.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());

        // 2900 ms leaves the splash 100 ms short of its timer, so nothing has started yet. The
        // next 100 ms reaches exactly three seconds, and MainActivity is started then.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsSurfaceControlsAndProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, playerIntent("updateRequiredfalse")).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.surface).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainControls).getVisibility());
        // The progress view stays visible because no buffering-end info has reached the player.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_login).getVisibility());
    }

    @Test
    public void channelBrowserShowsDrawerAndList() {
        MiniAndroidPlayer mini = Robolectric.buildActivity(MiniAndroidPlayer.class).setup().get();
        assertTrue(mini.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        ExpandableListView list = mini.findViewById(R.id.lvExp);
        // The browser is built with no intent and still fills three groups in its expandable list
        // and four entries in its left drawer during setup.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(4, ((android.widget.ListView) mini.findViewById(R.id.left_drawer)).getAdapter().getCount());
    }
}
