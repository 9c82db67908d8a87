package com.seldetra.qezyplay.ENTVBangla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's part, which the host gives the app: an ANDROID_ID, a network, a media decoder, a surface. */
public final class Device {

    /**
     * A fixed ANDROID_ID, so the app sees the same device id on every run.
     */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private Device() {
    }

    public static void prepare() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Each run starts connected; network(false) afterwards takes the network away.
        network(true);
        // every stream url decodes: an hour long, prepared after 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
        // a call in the wrong state fails as on a phone, not silently
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Detailed state and state are set to agree, so isConnected is true exactly when connected
        // is.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The surface is created: its holder's callbacks are told, as the window system would. */
    public static void surfaceCreated(Activity activity, int surfaceId) {
        // Robolectric never creates a surface by itself; without this call no
        // SurfaceHolder.Callback hears surfaceCreated.
        SurfaceView surface = activity.findViewById(surfaceId);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback registered on the holder is told, in registration order.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
