/*
 * Drives the app's splash screen, player and channel browser under Robolectric, and its
 * SendPayerStatusToServer client directly, against the test server. Each test checks what reaches
 * that server and what the screens do with its replies. Screen tests build an activity and move
 * the main looper's clock with ShadowLooper to fire its timed work, then poll with await for
 * results that arrive from request threads. Client tests go through call, which wraps collect's
 * callback and returns the first reply. Several tests read or set SplashScreen's static fields and
 * the shared prefs, so one screen reads what an earlier one left there.
 */
package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;
import com.seldetra.qezyplay.ENTVBangla.Player.MainActivity;
import com.seldetra.qezyplay.ENTVBangla.Player.MiniAndroidPlayer;
import com.seldetra.qezyplay.ENTVBangla.Volley.SendPayerStatusToServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The jobs that talk to the app's server: registration, returning user, channel list, playing the
 * default channel, viewing analytics, server calls.
 */
public class ServerJobsTest extends AppTest {

    /**
     * Runs a SplashScreen from setup until it starts the next activity, and returns that intent
     * without checking its target. The order matters: the looper gets its three seconds only after
     * the channel list has filled language_vs_channel2. The started activity is then polled for,
     * because it may follow a reply that is still on its way.
     */
    private Intent splashToPlayer() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // on a phone the channel list comes within the splash's three real seconds
        await(() -> !SplashScreen.language_vs_channel2.isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity that
        // follows can return it and remove it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunRegistersTheDeviceAndOpensThePlayer() {
        // With no logging flag in prefs, the splash registers the device before it moves on. The
        // test reads back the stored user_id and session_id and asks for that profile, so a token
        // issued to another customer, or a customer stored under another phone, fails the last
        // check.
        Intent next = splashToPlayer();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the word updateRequired with the flag appended. It is false here because
        // the server's version is left as seeded, while the tests that set Andriod_version to
        // v1.0.3 expect true.
        assertEquals("updateRequiredfalse", next.getStringExtra("updateRequired"));
        assertEquals("https://play.google.com/store/apps/details?id=com.seldetra.qezyplay.ENTVBangla", next.getStringExtra("playstoreURL"));
        assertEquals("yes", prefs.getString("logging", ""));
        // A fresh AppServer has no customers and numbers a new one as their count plus one, so the
        // first registration gets id 1.
        assertEquals("1", prefs.getString("user_id", ""));
        // the stored token is the registered customer's, and that customer is this device
        JSONObject profile = call(cb -> new SendPayerStatusToServer(app).getProfileData(cb, prefs.getString("user_id", ""), prefs.getString("session_id", "")));
        assertEquals(Device.ANDROID_ID, profile.optString("phone"));
    }

    @Test
    public void failedRegistrationSaysSoAndClosesTheSplash() throws Exception {
        // The server is stopped only after the channel list has arrived, so the list loads but the
        // registration made at the three-second mark finds nothing listening on the proxy port.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        await(() -> !SplashScreen.language_vs_channel2.isEmpty());
        server.stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> "Registration Failures, Please Try again!".equals(ShadowToast.getTextOfLatestToast()));
        // isFinishing, together with an empty started-activity queue, shows that the splash closed
        // itself instead of moving to MainActivity.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void returningUserOpensThePlayerWithoutRegistering() {
        // A logging value of yes marks a returning user. It is committed before the splash is
        // built because the splash reads it during its run.
        prefs.edit().putString("logging", "yes").commit();
        Intent next = splashToPlayer();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // requests holds method and path strings, so this checks that no registration POST reached
        // the server at all.
        assertFalse(server.requests.contains("POST /api/Customers/register2"));
    }

    @Test
    public void channelListFillsLanguagesAndDefaultChannelAndChecksTheVersion() throws Exception {
        // Setting the server's version above the v1.0.2 the app reports, before the splash starts,
        // makes the version check find an update.
        server.app.put("Andriod_version", "v1.0.3");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        await(() -> SplashScreen.language_vs_channel2.size() == 2);

        Map<String, String> bangla = SplashScreen.language_vs_channel2.get("Bangla");
        // Each language map keys its entries by a field name joined to the channel name: state
        // plus the name gives the stream url, and id plus the name gives the channel id. The
        // downloadUrl and image keys hold the image base url and file name.
        assertEquals("http://cdn.streamapp.example/live/newsone/playlist.m3u8", bangla.get("stateNews One"));
        assertEquals("302", bangla.get("idMusic Bangla"));
        assertEquals("http://cdn.streamapp.example/images/", bangla.get("downloadUrl"));
        assertEquals("musicbangla_xxxhdpi.png", bangla.get("imagexxxhdpiurl"));
        // the channel whose row has status 0 is left out
        assertFalse(SplashScreen.language_vs_channel2.get("English").containsKey("stateKids Time"));
        assertEquals("News One", SplashScreen.DefaultChannelName);
        assertEquals("301", SplashScreen.DefaultChannelID);
        // updateRequired is true because of the version set at the top of this test.
        assertTrue(splash.updateRequired);
        assertEquals("Please update to the Live TV app latest version", SplashScreen.sharingText);
    }

    @Test
    public void aChannelListSlowerThanTheSplashStillBringsTheUpdateFlag() throws Exception {
        server.app.put("Andriod_version", "v1.0.3");
        // With a 500 ms delay on every reply, the channel list lands after the splash's three
        // seconds, so the update flag has to come from a reply that arrives late.
        server.delay = 500;
        prefs.edit().putString("logging", "yes").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The looper is moved 100 ms at each poll so that work the late reply posts to the main
        // thread actually runs; idling only once would leave it queued.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        assertEquals("updateRequiredtrue", shadowOf(splash).getNextStartedActivity().getStringExtra("updateRequired"));
    }

    @Test
    public void playerPlaysTheDefaultChannelOnItsSurface() {
        prefs.edit().putString("logging", "yes").commit();
        // The player is built from the intent the splash started, so it gets the same extras as a
        // real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToPlayer()).setup().get();
        Device.surfaceCreated(main, R.id.surface);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        await(() -> player(main) != null && player(main).isPlaying());

        MediaPlayer mp = player(main);
        assertEquals(DataSource.toDataSource("http://cdn.streamapp.example/live/newsone/playlist.m3u8"), shadowOf(mp).getDataSource());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainControls).getVisibility());
        // The player starts with the music stream muted.
        assertTrue(main.getSystemService(android.media.AudioManager.class).isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) main.findViewById(R.id.surface).getLayoutParams();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The surface height is the screen width at a 4:3 ratio less 60 pixels; for example, a
        // 1080-pixel-wide display gives 1080 * 3 / 4 - 60 = 750.
        assertEquals(width * 3 / 4 - 60, size.height);

        // The MEDIA_INFO_BUFFERING_END sent through the shadow is what hides the progress view;
        // nothing else in this test hides it.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_login).getVisibility());
        // Add() built a list per language with density image urls
        Map<String, String> images = ReflectionHelpers.getField(main, "LanguageBouqetImage");
        // The Bangla url joins the downloadUrl from the channel list with a file name for the mdpi
        // density.
        assertEquals("http://cdn.streamapp.example/images/musicbangla_mdpi.png", images.get("Bangla"));
    }

    @Test
    public void analyticsPostCarriesTheTenFields() {
        // The user and session go into prefs and the default channel into SplashScreen's statics
        // directly, so MainActivity posts analytics with no splash run and no registration.
        prefs.edit().putString("user_id", "7").putString("session_id", "token-7").commit();
        SplashScreen.DefaultChannelID = "301";
        SplashScreen.DefaultChannelName = "News One";
        Robolectric.buildActivity(MainActivity.class, playerIntent("updateRequiredfalse")).setup();
        // server.visits is keyed by session_id, so a visit under token-7 shows the post carried
        // the token from prefs.
        await(() -> server.visits.containsKey("token-7"));

        Map<String, String> visit = server.visits.get("token-7");
        assertEquals("7", visit.get("user_id"));
        assertEquals("301", visit.get("page_id"));
        assertEquals("News One", visit.get("page_name"));
        assertEquals("1", visit.get("play"));
        assertTrue(visit.get("device").contains("\"os_name\":\"Android\""));
        // ip_address is the loopback address because AppServer answers the public-IP host with the
        // caller's own address.
        assertEquals("127.0.0.1", visit.get("ip_address"));
        assertEquals("v1.0.2", visit.get("version"));
        // The post must carry exactly ten fields, so adding or dropping a form field breaks this
        // count.
        assertEquals(10, visit.size());
        // the session token is kept out of the device's log, and off the network in clear
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("token-7")));
        // AppServer fills cleartext with the API requests that came without TLS.
        assertTrue(server.cleartext.isEmpty());
    }

    @Test
    public void channelBrowserAsksForTheUpdateWhenTheServersVersionIsNewer() throws Exception {
        server.app.put("Andriod_version", "v1.0.3");
        prefs.edit().putString("session_id", "token-9").commit();
        MiniAndroidPlayer mini = Robolectric.buildActivity(MiniAndroidPlayer.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The channel browser runs the same version check as the splash, and a newer server
        // version shows an alert with this title.
        assertEquals("Update is Required!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // the last bitrate reported goes with the next post, 45 s on
        mini.bitarateCallback(1500);
        // A zero report after 1500 still leaves 1500 as the value that is sent.
        mini.bitarateCallback(0);
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        // visits keeps only the last post for each session, so this waits until a post carrying
        // 1500 has replaced the earlier ones.
        await(() -> "1500".equals(server.visits.get("token-9").get("bitrate")));
    }

    @Test
    public void aSlowServerHoldsNeitherPlayerScreen() {
        List<Class<? extends android.app.Activity>> screens = List.of(MainActivity.class, MiniAndroidPlayer.class);
        screens.forEach(screen -> Robolectric.buildActivity(screen, playerIntent("updateRequiredfalse")).setup());
        // Waiting for four requests lets the undelayed first starts of both screens finish before
        // the delay is set.
        await(() -> server.requests.size() == 4);
        // From here each reply takes a real second, so a setup() that waited for its reply would
        // take at least 1000 ms, which the assertion below rules out.
        server.delay = 1000;
        for (Class<? extends android.app.Activity> screen : screens) {
            // Wall-clock time is measured because the server's delay is a real sleep, not looper
            // time.
            long start = System.currentTimeMillis();
            Robolectric.buildActivity(screen, playerIntent("updateRequiredfalse")).setup();
            long took = System.currentTimeMillis() - start;
            assertTrue(screen.getSimpleName() + " took " + took + " ms", took < 1000);
        }
        // their ticks' lookups and posts end here
        await(() -> server.requests.size() == 8);
    }

    @Test
    public void staleStreamIsRestartedAndEverySecondStallToasts() {
        // the stream stops a second after it starts
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, playerIntent("updateRequiredfalse")).setup().get();
        assertEquals(1, main.oneTimeOnly);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Moving the looper 45 seconds lets the timed check find the stopped stream and show the
        // toast, though playback stopped after one second.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertEquals("Stream Not Avilable At The Moment", ShadowToast.getTextOfLatestToast());
        // The extra 200 ms covers the restarted player's 100 ms preparation delay set above.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player(main).isPlaying());

        // a player error restarts the stream as well
        shadowOf(player(main)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // As above, the 200 ms covers the 100 ms preparation delay before isPlaying can be true.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player(main).isPlaying());
    }

    /**
     * Runs one client request with a callback that stores success and failure replies alike, waits
     * until one arrives, and returns the first. A failure therefore comes back as an ordinary
     * JSONObject, which refusedTokenReachesOnFailure relies on.
     */
    private JSONObject call(java.util.function.Consumer<SendPayerStatusToServer.VolleyCallback> request) {
        List<JSONObject> replies = new ArrayList<>();
        request.accept(collect(replies));
        await(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /**
     * Builds the form the registration tests share. phone and ph hold the same number, and parent
     * is set so that a test can see whether a given post carries it.
     */
    private static JSONObject customerForm() throws Exception {
        return new JSONObject().put("email", "viewer@example.com").put("phone", "5550001").put("country", "india")
                .put("ph", "5550001").put("countryCode", "91").put("promocode", "null").put("user_status", "2")
                .put("appkey", "metro").put("parent", "42");
    }

    @Test
    public void registrationAddCustomerAndOtpReachTheServer() throws Exception {
        SendPayerStatusToServer client = new SendPayerStatusToServer(app);
        JSONObject form = customerForm();
        JSONObject registered = call(cb -> client.postRegistrationRequest(cb, form));
        assertEquals("200", registered.getString("status"));
        // The registration reply nests the customer at data.user.customer[0]. Its countryCode
        // comes back as +91 and it has no parent field, so that post adds the plus sign and leaves
        // parent out.
        JSONObject customer = registered.getJSONObject("data").getJSONObject("user").getJSONArray("customer").getJSONObject(0);
        assertEquals("5550001", customer.getString("phone"));
        assertEquals("+91", customer.getString("countryCode"));
        assertFalse(customer.has("parent"));

        // AppServer's register matches customers by phone, so adding the same phone finds the same
        // customer: the id stays the same and the parent from this post is stored.
        JSONObject added = call(cb -> client.postAddCustomerRequest(cb, form));
        JSONObject same = added.getJSONObject("data").getJSONObject("user").getJSONArray("customer").getJSONObject(0);
        assertEquals(customer.getInt("id"), same.getInt("id"));
        assertEquals("42", same.getString("parent"));

        // the otp registered is the email the app sends in its place
        JSONObject otp = new JSONObject().put("phone", "5550001").put("otp", "viewer@example.com");
        // A status of 1 means the server found the phone with that stored otp; a wrong code gives
        // status 0, not an error status.
        assertEquals("1", call(cb -> client.postOTPRequest(cb, otp)).getString("status"));
        JSONObject wrongOtp = new JSONObject().put("phone", "5550001").put("otp", "123456");
        assertEquals("0", call(cb -> client.postOTPRequest(cb, wrongOtp)).getString("status"));
        assertTrue(server.cleartext.isEmpty());
    }

    @Test
    public void profileCallsUseTheCustomersToken() throws Exception {
        SendPayerStatusToServer client = new SendPayerStatusToServer(app);
        JSONObject form = customerForm();
        // The token is user.id and the customer id is customer[0].id. AppServer's customer route
        // answers 401 unless the token was issued for that same id.
        JSONObject user = call(cb -> client.postRegistrationRequest(cb, form)).getJSONObject("data").getJSONObject("user");
        String id = user.getJSONArray("customer").getJSONObject(0).getString("id");
        String token = user.getString("id");

        JSONObject names = new JSONObject().put("username", "viewer1").put("name", "Viewer One");
        assertEquals("viewer1", call(cb -> client.putProfileData(cb, names, id, token)).getString("username"));
        assertEquals("Viewer One", call(cb -> client.getProfileData(cb, id, token)).getString("name"));
        JSONObject meta = call(cb -> client.getProfileMetaValue(cb, "1"));
        // AppServer returns only the fields a filter marks true, so a reply without meta_key shows
        // the client asked for meta_value alone.
        assertEquals("profile_1.png", meta.getString("meta_value"));
        assertFalse(meta.has("meta_key"));
        // the token in the url travels only inside TLS
        assertTrue(server.cleartext.isEmpty());
    }

    @Test
    public void refusedTokenReachesOnFailure() throws Exception {
        JSONObject failure = call(cb -> new SendPayerStatusToServer(app).getProfileData(cb, "1", "refused-token"));
        // The server's 401 reaches onFailure, and the reply names the Volley error class under
        // error.
        assertEquals("com.android.volley.AuthFailureError", failure.getString("error"));
    }

    @Test
    public void bouquetRequestsBringTheirActiveChannels() throws Exception {
        SendPayerStatusToServer client = new SendPayerStatusToServer(app);
        // Both requests go to the bouquet_vs_channels route with different filters. A channels
        // object on each row shows that the client asked for the channel include.
        org.json.JSONArray languages = call(client::getChannelVsLanguageRequest).getJSONArray("data");
        org.json.JSONArray bouquet = call(client::getBoutquetVsChannelRequest).getJSONArray("data");

        assertEquals(3, languages.length());
        assertEquals("117", languages.getJSONObject(0).getString("bouquet_id"));
        assertEquals("News One", languages.getJSONObject(0).getJSONObject("channels").getString("name"));
        assertEquals(2, bouquet.length());
        assertEquals("World Sports", bouquet.getJSONObject(0).getJSONObject("channels").getString("name"));
    }

    /**
     * Both callbacks append to the same list, so call cannot tell success from failure; the tests
     * tell them apart by the reply's fields.
     */
    private static SendPayerStatusToServer.VolleyCallback collect(List<JSONObject> replies) {
        return new SendPayerStatusToServer.VolleyCallback() {
            public void onSuccess(JSONObject result) {
                replies.add(result);
            }

            public void onFailure(JSONObject result) {
                replies.add(result);
            }
        };
    }
}
