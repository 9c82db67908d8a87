/*
 * Plays one live stream URL through MediaPlayer onto a SurfaceView, with a vertical swipe that
 * changes the volume, an overlay of share, mute and rotate buttons, a navigation drawer and an
 * expandable list. onCreate registers a screen on/off receiver, builds the toolbar, drawer and
 * list, sets channelUrl and starts a repeating runnable on handler1. When the surface exists,
 * initPlayerTask calls initPlayer, which mutes the music stream and passes channelUrl to
 * playStream; playStream resets the player, attaches the surface and listeners and prepares it
 * asynchronously, and onPrepared starts playback. Every 45 seconds the runnable restarts the
 * stream if the player is not playing, and posts the session parameters on a worker thread. It may
 * also show a forced-update dialog when the server reply carries a newer version. onDestroy
 * releases the player, removes pending runs of the runnable and unregisters the receiver.
 */
package com.seldetra.qezyplay.ENTVBangla.Player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.diegodobelo.expandingview.ExpandingItem;
import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;
import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;
import com.seldetra.qezyplay.ENTVBangla.Constants.DBConstants;
import com.seldetra.qezyplay.ENTVBangla.Proxy.StreamProxy;
import com.seldetra.qezyplay.ENTVBangla.R;
import com.seldetra.qezyplay.ENTVBangla.Utils.AlertDialog_message;
import com.seldetra.qezyplay.ENTVBangla.Utils.MyAppData;
import com.seldetra.qezyplay.ENTVBangla.Utils.ScreenReceiver;
import com.seldetra.qezyplay.ENTVBangla.Utils.ServiceManager;
import com.seldetra.qezyplay.ENTVBangla.Utils.toGetOsVersion;
import com.seldetra.qezyplay.ENTVBangla.Volley.AsyncTaskPostVodParameters;
import com.seldetra.qezyplay.ENTVBangla.Volley.AsyncTaskgetPublicIP;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for several sources: the GestureDetector built in onCreate, the
 * SurfaceHolder callbacks that start playback, the final prepared listener set in playStream, and
 * the bitrate callback whose stored value the repeating runnable later sends.
 */
public class MiniAndroidPlayer extends AppCompatActivity implements Constants,GestureDetector.OnGestureListener, MediaPlayer.OnPreparedListener,DBConstants,SurfaceHolder.Callback,
        StreamProxy.CalculateBitrate {
    private final String LOGTAG = "MiniAndroidPlayer";
    private MediaPlayer mMediaPlayer;
    private String streamUrl;
    private String channelUrl;
    private String CHANNEL_NAME;
    private String CHANNEL_IMAGE;
    private String channel_id;

    private SurfaceView mSurface;
    private View controls;
    private Handler handler;
    private boolean isPaused = false;
    private TextView tvVolume;
    /**
     * Gate for the error listener in playStream: an error restarts the stream only while this is
     * true and then clears it, and onPrepared sets it back, so there is at most one automatic
     * restart per successful preparation.
     */
    private boolean isPlaying=true;
    private ImageView speaker;
    private GestureDetector gd;
    /**
     * Counts single taps; both parity branches in onSingleTapUp show the controls, so the count
     * does not change what a tap does.
     */
    private int count=0;
    private SurfaceHolder mHolder;
    /**
     * Raised each time the repeating runnable finds the player not playing; displayErrorToast
     * shows its toast once the value reaches 2 and then resets it to 0. Nothing resets it when
     * playback is found running, so the two hits need not be consecutive.
     */
    public int oneTimeOnly = 0;
    private MiniAndroidPlayer miniAndroidPlayer;
    /**
     * Created in onCreate on the main thread, so the runnable it reposts always runs on the UI
     * thread; stopTimer removes the pending post through it.
     */
    private Handler handler1;
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Delay in milliseconds between runs of the repeating runnable, so it runs every 45 seconds.
     */
    private int interval = 45000;
    private int statuscheckerinterval = 15000;
    private String APP_VERSION;
    /**
     * Sent as browser_name inside the device JSON that the runnable builds.
     */
    private String APP_NAME = "QezyPlayAndroid";
    /**
     * Passed unchanged as the fifth argument of each AsyncTaskPostVodParameters call.
     */
    private String PLAY = "1";
    private String OS_NAME;
    private String USER_ID;
    private String SESSION_ID;
    private JSONObject jsonObject = null;
    private String OS_VERSION;
    private String CHANNEL_META_DATA;
    private String CHANNEL_ID_VOD;
    private String CHANNEL_NAME_VOD;
    AudioManager audioManager;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    Toolbar toolbar;
    private String[] mNavigationDrawerItemTitles;
    ActionBarDrawerToggle mDrawerToggle;
    private BroadcastReceiver mReceiver = null;
    private int progressBarStatus = 0;
    /**
     * Static, so the last activity created owns the reference; it is shown in onCreate and when a
     * sub-item is clicked, and hidden by the first info event or by displayErrorToast.
     */
    public static ProgressBar progressBar1,progressBar2;
    /**
     * Stage marker that is only written: 20 when the surface is created, 60 at buffering start, 80
     * after preparation and after every info event, and 0 again in onStart.
     */
    private int bufferingSize = 0;
    private Cursor cursor,cursor1;
    private String streamStatus = "";
    private Handler progressBarHandler = new Handler();
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    SQLiteDatabase db;
    LinearLayout toolbarContainer = null;
    ExpandingItem item = null;
    /**
     * Static and empty until a server reply carries "url" or "playstoreurl"; the share button
     * sends whatever value it holds at click time.
     */
    public static String playstoreURL = "";
    private Dialog dialog;
    /**
     * Holds only the most recently built dialog from showDialog or showDialogForunSub;
     * dismissAlertDialog cancels this one and no earlier one.
     */
    private Dialog alertDialog;
    private SeekBar seekBar;
    // Posts viewing analytics, restarts a stalled stream and reschedules itself every interval
    private Runnable addanalytics = new Runnable() {
        @Override
        public void run() {
            // The try/finally reposts the runnable even when a step below throws, so one failed
            // run does not end the chain; only stopTimer ends it.
            try {
                // With no network the whole body is skipped, but the finally block still schedules
                // the next attempt one interval later.
                boolean isnetavail = new ServiceManager(getApplicationContext()).checkNetworkOn();
                if (isnetavail) {
                    new toGetOsVersion().osVersion();
                    // Same preferences file that bitarateCallback writes. Missing user, session or
                    // bitrate entries come back as empty strings, and those empty strings are what
                    // get posted.
                    SharedPreferences sharedPref = getSharedPreferences("com.ib.tv5",
                            Context.MODE_PRIVATE);
                    APP_VERSION = getString(R.string.ver);
                    USER_ID = sharedPref.getString("user_id", "");
                    SESSION_ID = sharedPref.getString("session_id", "");
                    String getSpeed = sharedPref.getString("bitrate", "");
                    Log.v("MiniAndroidPlayer","bitrate...."+getSpeed);
                    Log.v(LOGTAG,"is mediaplayer playing"+(SESSION_ID.isEmpty() ? "" : "<hidden>"));
                    // The channel id and name are copied at each run, so a later change to the
                    // fields is picked up on the next run.
                    CHANNEL_ID_VOD = channel_id;
                    CHANNEL_NAME_VOD = CHANNEL_NAME;
                    CHANNEL_META_DATA = MyAppData.getInstance().getCHANNEL_META_DATA();
                    OS_NAME = MyAppData.getInstance().getOs_name();
                    OS_VERSION = MyAppData.getInstance().getOs_version();
                    // This local object shadows the jsonObject field and is captured by the worker
                    // thread below, which serialises it into the post.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "Android");
                    jsonObject.put("browser_name", APP_NAME);
                    jsonObject.put("browser_version", APP_VERSION);
                    jsonObject.put("os_name", OS_NAME);
                    jsonObject.put("os_version", OS_VERSION);

                    // A player that has just been created is not playing, so this path always
                    // falls into the restart branch below.
                    if (mMediaPlayer == null)
                        mMediaPlayer=new MediaPlayer();
                    Log.v(LOGTAG,"is mediaplayer playing"+mMediaPlayer.isPlaying());
                    // A player that is not playing at a run counts as a stall. The counter goes
                    // up, the toast appears on the second stall, and the stream is restarted.
                    // Example: a stall at one run sets the counter to 1 with no toast; a second
                    // stall raises it to 2, shows the toast and returns it to 0.
                    if (!mMediaPlayer.isPlaying()) {
                        oneTimeOnly++;
                        displayErrorToast("Stream Not Avilable At The Moment");
                        // playback starts in onPrepared once the asynchronous prepare has finished
                        initPlayer();
                    }
                    // The IP lookup task starts here, and t2 below waits for it: this runnable
                    // runs on the main thread through handler1, where a wait would stall the UI.
                    final AsyncTask<String, Void, String> ipTask = new AsyncTaskgetPublicIP().execute();
                    // Overwrites the value read from MyAppData a few lines above, so the metadata
                    // sent to the server is the channel name.
                    CHANNEL_META_DATA = CHANNEL_NAME;

                    Log.e(LOGTAG,"getSpeed  ---"+getSpeed);
                    // The IP wait, the post and the parsing of its reply run on a separate thread
                    // because get() blocks until the server answers. The reply only touches the UI
                    // through runOnUiThread.
                    Thread t2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Blocks this worker thread until the IP lookup task started above
                                // delivers its result; an exception there skips the post for this
                                // run.
                                final String finalIP = ipTask.get();
                                Log.v(LOGTAG, "IP2..public..." + finalIP);
                                Log.e(LOGTAG, "AsyncTaskPostVodParameters 1. "+ USER_ID+"\n 2."+ CHANNEL_ID_VOD+"\n 3."+ CHANNEL_META_DATA+
                                        "\n 4."+"<hidden>"+"\n 5."+PLAY+"\n 6."+jsonObject.toString()+"\n 7."+finalIP+"" +
                                        "\n 8."+getSpeed+"\n 9."+APP_VERSION+"\n 10."+"https://play.google.com/store/apps/details?id=com.example.novavision");
                                // Arguments are positional: user, channel id, metadata, session,
                                // play flag, device JSON, IP, bitrate, app version and store link.
                                // get() waits for the post and returns the raw reply text.
                                String analyticsResp = new AsyncTaskPostVodParameters().execute(USER_ID, CHANNEL_ID_VOD, CHANNEL_META_DATA,
                                        SESSION_ID, PLAY,jsonObject.toString(), finalIP,
                                        getSpeed, APP_VERSION,"https://play.google.com/store/apps/details?id=com.example.novavision").get();
                                Log.e(LOGTAG,"analyticsResp"+analyticsResp);
                                // The reply must be a JSON object whose "status" is the string "1"
                                // and whose "data" is itself JSON text; a missing key makes
                                // getString throw, and the catch below ends this run quietly.
                                final JSONObject jsonObject = new JSONObject(analyticsResp);
                                if(jsonObject.getString("status").equals("1")){
                                    if (jsonObject.has("data")) {
                                        Log.e(LOGTAG,"jsonObject"+jsonObject.toString());
                                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                        Log.e(LOGTAG,"updatedversion1"+jsonObject1.toString());
                                        String createdstring1 = jsonObject1.getString("statusMessage");
                                        // statusMessage carries a JSON object behind a label, and
                                        // both labels are stripped so it can be parsed. Example:
                                        // created-{"version":"1.0.3"} becomes {"version":"1.0.3"}.
                                        if(createdstring1.contains("created-")){
                                            createdstring1 = createdstring1.replaceAll("created-","");
                                        }
                                        if(createdstring1.contains("Updated-")){
                                            createdstring1 = createdstring1.replaceAll("Updated-","");
                                        }
                                        Log.e(LOGTAG,"created"+createdstring1);
                                        JSONObject jsonObjectdata = new JSONObject(createdstring1);
                                        // "version" is required here: without it getString throws
                                        // and no update check happens for this run.
                                        final String version = jsonObjectdata.getString("version");
                                        if(jsonObjectdata.has("url")){
                                            playstoreURL = jsonObjectdata.getString("url");
                                        }
                                        // Checked after "url", so when the reply carries both keys
                                        // the "playstoreurl" value is the one kept.
                                        if(jsonObjectdata.has("playstoreurl")){
                                            playstoreURL = jsonObjectdata.getString("playstoreurl");
                                        }
                                        Log.e(LOGTAG,"version"+version);
                                        Log.e(LOGTAG,"playstoreURL"+playstoreURL);
                                        String currentVersion = getString(R.string.ver);
                                        Log.e(LOGTAG,"res "+version+"  "+currentVersion);
                                        // The server version is compared against this app's
                                        // version, R.string.ver. versionCompare
                                        // splits on dots and parses the first differing part as an
                                        // integer. For example, "v1.0.3" against "v1.0.2" gives
                                        // parts 3 and 2, so the result is 1. A differing first
                                        // part such as "v2" against "v1" throws
                                        // NumberFormatException, which the catch below swallows.
                                        int res = versionCompare(version, currentVersion);
                                        Log.e(LOGTAG,"res"+res);
                                        // Only a strictly newer server version shows the dialog;
                                        // equal versions give 0 and older ones -1.
                                        if (res > 0) {
                                            final String finalPlaystoreURL = playstoreURL;
                                            // The dialog touches views, and this code runs on the
                                            // worker thread, so it is posted to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                     new AlertDialog_message(MiniAndroidPlayer.this).showAlertForceUpdate("Please update to the Nova Vision app latest version",
                                                            "Update is Required!",finalPlaystoreURL);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The thread is started and not joined, so the runnable returns at once and
                    // the finally block schedules the next run while the post may still be in
                    // flight.
                    t2.start();
                    Log.v(LOGTAG, "Thread streated-->t2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Relies on handler1 having been created in onCreate before startTimer ran the
                // first time.
                handler1.postDelayed(addanalytics, interval);
            }
        }
    };
    Configuration playconfig;
    boolean powerof = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before any view is built because both initPlayer and the mute button use this
        // manager.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        miniAndroidPlayer = new MiniAndroidPlayer();
        super.onCreate(savedInstanceState);
        try {
            // Listens for screen on and off broadcasts. onPause reads ScreenReceiver.wasScreenOn,
            // and onDestroy unregisters this receiver.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mReceiver = new ScreenReceiver();
            registerReceiver(mReceiver, filter);
            // Keeps the display awake while this window is in front, independent of the player's
            // own screen-on setting.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.video_view);
            mSurface = findViewById(R.id.surface);
            mHolder = mSurface.getHolder();
            // Player setup waits for surfaceCreated, because playStream hands mHolder to the
            // player and a surface must exist to show video.
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            expListView = findViewById(R.id.lvExp);
            // Must run before the getSupportActionBar calls that follow, since it installs the
            // toolbar as the action bar.
            setupToolbar();
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Fills listDataHeader and listDataChild, which the adapter built on the next line
            // needs.
            prepareListData();
            listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild,null);
            expListView.setAdapter(listAdapter);
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning false leaves expanding and collapsing to the list's default
                    // handling; the two listeners below then only show a toast.
                    return false;
                }
            });
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    Toast.makeText(getApplicationContext(),
                            listDataHeader.get(groupPosition) + " Expanded",
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Listview Group collasped listener
            expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    Toast.makeText(getApplicationContext(),
                            listDataHeader.get(groupPosition) + " Collapsed",
                            Toast.LENGTH_SHORT).show();

                }
            });

            controls = this.findViewById(R.id.mainControls);
            progressBar1 = findViewById(R.id.progress_login);
            // Controls stay hidden until a single tap or initPlayer shows them.
            controls.setVisibility(View.GONE);
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mTitle = mDrawerTitle = getTitle();
            mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);
            toolbarContainer = findViewById(R.id.container_toolbar);
            toolbarContainer.setBackgroundColor(Color.TRANSPARENT);
            // The spinner stays visible until the player reports its first info event.
            progressBar1.setVisibility(View.VISIBLE);
            mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNavigationDrawerItemTitles));
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
            mDrawerLayout = findViewById(R.id.drawer_layout);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // The quarter-size dimensions are only logged.
            int newwidth = width / 4;
            int newheight = height / 4;
            Log.e(LOGTAG, "oldheight" + height + " -- " + width);
            Log.e(LOGTAG, "newheight" + newheight + " -- " + newwidth);
            // Needs toolbar and mDrawerLayout, so it comes after setupToolbar and the drawer
            // lookups.
            setupDrawerToggle();
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            gd = new GestureDetector(this,this);
            RelativeLayout relscreen = findViewById(R.id.relscreen);
            // Every touch on relscreen is fed to the gesture detector, and returning true keeps
            // the rest of each gesture coming here, which onScroll and onFling need.
            relscreen.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e(LOGTAG,"touched event");
                    gd.onTouchEvent(event);
                    return true;
                }
            });
            // The navigation button shows the expandable list and calls Add, which walks
            // SplashScreen.language_vs_channel2.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expListView.setVisibility(View.VISIBLE);
                    Toast.makeText(MiniAndroidPlayer.this, "Bookmark is Selected", Toast.LENGTH_SHORT).show();
                    Add();
                }
            });

            tvVolume = findViewById(R.id.tvVolume);
            speaker = findViewById(R.id.imSpeaker);
            speaker.setVisibility(View.GONE);
            tvVolume.setVisibility(View.GONE);
            // Fixed values that the repeating runnable sends to the server as channel id and name.
            CHANNEL_NAME="channel name";
            channel_id="channel id";
            CHANNEL_IMAGE = "channelimage";
            Log.v("MiniAndroidPlayer", "tesing.. ");
            // initPlayer reads this field when the surface is created; clicking a sub-item
            // replaces it.
            channelUrl="http://cdn.example/live/Feed25_2000k/playlist.m3u8";
            Log.v("MiniAndroidPlayer", channelUrl+"http://cdn.example/live/Feed26_3000k/playlist.m3u8");
            Log.v("MiniAndroidPlayer", "sam channel url-->" + channelUrl + "-->" +"http://cdn.example/live/Feed26_3000k/playlist.m3u8"
                    + "-->" + CHANNEL_IMAGE);
            // Must exist before startTimer, because the first run's finally block posts on it.
            handler1 = new Handler();
            // Sizes the surface for the current orientation before playback begins.
            getRotation();
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(LOGTAG, "Please try again later!");
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled; onBackPressed then finishes the activity.
        Log.e(LOGTAG, "Please try again later!");
        onBackPressed();
        return true;
    }
    /*
 * Preparing the list data
 */
    private void prepareListData() {
        // Three fixed groups; listDataChild is keyed by the exact header strings, so a header and
        // its child list must use the same text.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Top 250");
        listDataHeader.add("Now Showing");
        listDataHeader.add("Coming Soon..");

        // Adding child data
        List<String> top250 = new ArrayList<String>();
        top250.add("The Shawshank Redemption");
        top250.add("The Godfather");
        top250.add("The Godfather: Part II");
        top250.add("Pulp Fiction");
        top250.add("The Good, the Bad and the Ugly");
        top250.add("The Dark Knight");
        top250.add("12 Angry Men");

        List<String> nowShowing = new ArrayList<String>();
        nowShowing.add("The Conjuring");
        nowShowing.add("Despicable Me 2");
        nowShowing.add("Turbo");
        nowShowing.add("Grown Ups 2");
        nowShowing.add("Red 2");
        nowShowing.add("The Wolverine");

        List<String> comingSoon = new ArrayList<String>();
        comingSoon.add("2 Guns");
        comingSoon.add("The Smurfs 2");
        comingSoon.add("The Spectacular Now");
        comingSoon.add("The Canyons");
        comingSoon.add("Europa Report");

        listDataChild.put(listDataHeader.get(0), top250); // Header, Child data
        listDataChild.put(listDataHeader.get(1), nowShowing);
        listDataChild.put(listDataHeader.get(2), comingSoon);
    }
    /**
     * Shows the clicked drawer title; position indexes the same array that was given to the drawer
     * adapter, so it stays in range.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("video activity new","testing exception channelUrl...");
            Toast.makeText(getApplicationContext(), "Clicked" + mNavigationDrawerItemTitles[position], Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getY()-e2.getY()>10) {
            return true;
        }  else  if (e2.getY()-e1.getY()>10) {
            return true;
        } else  if (e1.getX()-e2.getX()>10) {
            return true;
        } else if (e2.getX()-e1.getX()>10) {
            return true;
        }
        return true;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1.getY()-e2.getY()>100) {
          // onScroll is delivered on the UI thread, so this runnable runs at once; the 80 ms sleep
          // spaces successive volume steps.
          runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(80);
                        tvVolume.setVisibility(View.VISIBLE);
                        speaker.setVisibility(View.VISIBLE);
                        // The volume changes only once a player exists; the icon and label are
                        // shown even when it does not.
                        if(mMediaPlayer != null) {
                            final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                            tvVolume.setVisibility(View.VISIBLE);
                            speaker.setVisibility(View.VISIBLE);
                            tvVolume.setText("" + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            return  true;
        }  else  if (e2.getY()-e1.getY()>100) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(80);
                        tvVolume.setVisibility(View.VISIBLE);
                        speaker.setVisibility(View.VISIBLE);
                        if(mMediaPlayer != null) {
                            final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                            tvVolume.setVisibility(View.VISIBLE);
                            speaker.setVisibility(View.VISIBLE);
                            tvVolume.setText("" + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            return  true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        // A press held briefly reveals the speaker icon; nothing in a tap hides it again.
        speaker.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Both branches call showControls, so every tap shows the overlay.
        count++;
        if(count%2==0){
            showControls();
        } else {
            showControls();
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    public void Add(){
        Iterator<Map.Entry<String, Map<String, String>>> it = SplashScreen.language_vs_channel2.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Map<String, String>> pair = it.next();
            Log.e(LOGTAG, "Key = " + pair.getKey());
            Map<String, String> category_value_map = pair.getValue();
            List<String> sub = new ArrayList<String>();
            String values = "";
            String total_Image_URL = "";
            String imageurl = "";
            String imageldpiurl = category_value_map.get("imageldpiurl");
            String downloadUrl = category_value_map.get("downloadUrl");
            String dispdpi =
                    density(getApplicationContext().getResources().getDisplayMetrics().densityDpi);
            for (Map.Entry<String, String> docsPair : category_value_map.entrySet()) {
                String key = docsPair.getKey();
                if (key.startsWith("state")) {
                    // values keeps the value of the last matching key seen, in the map's iteration
                    // order.
                    values = category_value_map.get(key);
                    key = key.replaceFirst("state", "");
                    if (values != null)
                        sub.add(key + "state" + values);
                }
                Log.e(LOGTAG, "1Key = " + key);
            }
            Log.e(LOGTAG, "1Values test = " + values);
            // Swaps the density token after the last underscore for the device's density. Example:
            // "logo_ldpi.png" on an xhdpi screen becomes "logo_xhdpi.png". With no underscore the
            // prefix is empty, and a missing "imageldpiurl" entry makes substring throw
            // NullPointerException.
            imageurl = imageldpiurl.substring(0, imageldpiurl.lastIndexOf("_") + 1) + dispdpi + imageldpiurl
                    .substring(imageldpiurl.lastIndexOf("."), imageldpiurl.length());
            Log.e(LOGTAG, "imageurl = " + imageurl);
            // String concatenation turns a missing downloadUrl into the text "null" in front of
            // the image name.
            total_Image_URL = downloadUrl + imageurl;
            Log.e(LOGTAG, "total_Image_URL = " + total_Image_URL);
            addItem(pair.getKey(), sub, R.color.trans, total_Image_URL, values);
        }
    }
    /**
     * The toolbar must be installed here before anything calls getSupportActionBar, which would
     * otherwise return null.
     */
    void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
    void setupDrawerToggle(){
        // The same string resource describes both the open and close states; syncState aligns the
        // drawer indicator with the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
    }
    private void initPlayer(String channelURL) {
        try {
            Log.e("video activity new","initPlayer........");
            if(mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            if(mMediaPlayer.isPlaying())
                mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDisplay(mHolder);
            try {
                mMediaPlayer.setDataSource(this, Uri.parse(channelURL.replaceAll(" ", "%20")));
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reuses one MediaPlayer: it resets the player, attaches the surface, sets the URI, installs
     * listeners and starts asynchronous preparation. Playback itself starts later in onPrepared.
     */
    protected void playStream(Uri uri){
        Log.e(LOGTAG, "Now playing: " + uri);
        if (mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
        }
        // A player that was already used is taken back to idle, so it takes the new data source.
        mMediaPlayer.reset();
        // Holds a partial wake lock while playing, which needs the WAKE_LOCK permission.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        try {
            mMediaPlayer.setDisplay(mHolder);
            Log.e(LOGTAG, "setDataSource ");
            // A failed setDataSource is only logged. Execution goes on to prepareAsync, which then
            // throws IllegalStateException in the idle state, and the outer catch logs that.
            try {
                mMediaPlayer.setDataSource(this, uri);
            } catch (IllegalStateException e ) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (IOException e ) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (IllegalArgumentException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (SecurityException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (Exception e) {
                Log.e(LOGTAG, "setOnCompletionListener234 ");
                e.printStackTrace();
            }
            // Prevent the screen going to sleep while the app is playing
            // video.
            Log.e(LOGTAG, "setScreenOnWhilePlaying ");
            mMediaPlayer.setScreenOnWhilePlaying(true);
            Log.e(LOGTAG, "setOnCompletionListener ");
            // Completion is ignored, so the end of the stream leaves the player stopped until the
            // next run of the repeating runnable restarts it.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            // The player keeps one listener of each kind, so this error listener is replaced by
            // the one registered further down and never runs.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    Log.e("onError==>", "Something went wrong"+what);
                    Log.e("onError==>", "Something went wrong"+extra);
                    return false;
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Log.d(LOGTAG, "Sequence 721 "+mp.isPlaying());
                }
            });
            // Info events are used only on API 17 and later; on older versions the spinner is not
            // hidden here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.e(LOGTAG, "Sequence"+what+" 730-->"+extra);
                        // Each info event of any kind ends with bufferingSize at 80, closes the
                        // logo dialog and hides the spinner, so the first event after preparation
                        // is what removes the loading view.
                        bufferingSize = 100;
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            Log.e(LOGTAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                        }
                        if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                            bufferingSize = 60;
                            Log.d(LOGTAG, "MEDIA_INFO_BUFFERING_START");
                        }

                        if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                            Log.d(LOGTAG, "MEDIA_INFO_BUFFERING_END");
                            Log.v(LOGTAG, "Video start");
                            bufferingSize = 80;
                        }
                        bufferingSize = 80;
                        dismissClientLogo();
                        progressBar1.setVisibility(View.INVISIBLE);
                        return true;
                    }

                });
            }
            // This listener, like the next one, is replaced before prepareAsync runs, because
            // setOnPreparedListener(this) is called last.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d(LOGTAG, "onPrepared");
                        mp.start();
                        bufferingSize = 80;
                        dismissAlertDialog();
                    }
                });
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    Log.v(LOGTAG, "MediaPlayer.setOnErrorListener:..883"+isPlaying);
                    isPlaying=true;
                    mMediaPlayer.start();
                }
            });
            // Returning true marks the error handled, so the completion listener is not called.
            // The first error after a preparation restarts the stream through initPlayer. Later
            // errors are ignored until onPrepared sets isPlaying back to true.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int what, int extra) {
                    Log.v(LOGTAG, "MediaPlayer.setOnErrorListener:..896 " + isPlaying);
                    if (isPlaying) {
                        initPlayer();
                        isPlaying=false;
                    }
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(this);
            // Returns immediately; onPrepared starts playback once the stream header has been
            // read.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(LOGTAG, "Error preparing MediaPlayer test", e);
            // StreamProxy.error is a static field read here only for the log line.
            Log.e(LOGTAG, "Error preparing MediaPlayer" + StreamProxy.error);
            e.printStackTrace();
        }
    }
    private void displayError(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissClientLogo();
                dismissAlertDialog();
                showDialog(errorMessage, 401);
            }
        });

    }
    /**
     * Returns false when the package has no launch intent or starting it throws, and true once the
     * launch intent has been started.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
           Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    private void displayErrorUnSub(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissClientLogo();
                dismissAlertDialog();
                showDialogForunSub(errorMessage, 401);
            }
        });

    }
    /**
     * Behaves the same as showDialog: OK with action 400 only closes the dialog, any other action
     * also finishes the activity, and Back is consumed.
     */
    private void showDialogForunSub(String message, final int action) {
        try {
            alertDialog = new Dialog(this, R.style.PauseDialog);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setContentView(R.layout.alert_dialog);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            TextView alert_dialog_message = alertDialog
                    .findViewById(R.id.Alert_Dialog_Message);
            alert_dialog_message.setText(message);
            Button alert_dialog_ok = alertDialog
                    .findViewById(R.id.Alert_Dialog_Btn_Ok);
            alert_dialog_ok.setText("OK");
            alert_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action == 400) {
                        alertDialog.cancel();
                    } else {
                        alertDialog.cancel();
                        finish();
                    }
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a modal dialog that can only be closed with OK, because touches outside it are
     * ignored and the Back key is consumed. With action 400, OK just closes it; any other code,
     * such as 401, also finishes the activity.
     */
    private void showDialog(String message, final int action) {
        try {
            alertDialog = new Dialog(this, R.style.PauseDialog);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setContentView(R.layout.alert_dialog);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            TextView alert_dialog_message = alertDialog
                    .findViewById(R.id.Alert_Dialog_Message);
            alert_dialog_message.setText(message);
            Log.v(LOGTAG, "message--->"+message);
            Button alert_dialog_ok = alertDialog
                    .findViewById(R.id.Alert_Dialog_Btn_Ok);
            alert_dialog_ok.setText("OK");
            alert_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action == 400) {
                        alertDialog.cancel();
                    } else {
                        alertDialog.cancel();
                        finish();
                    }
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void dismissAlertDialog() {
        // Cancels only the dialog last stored in alertDialog.
        if (null != alertDialog)
            alertDialog.cancel();
    }
    @Override
    public void onPause(){
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();
        if (screenOn){
            finish();
        }
    if (ScreenReceiver.wasScreenOn) {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.pause();
                isPaused = true;
                showView(true);
                powerof = true;
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                });
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onStart(){
        // Resets the stage markers each time the activity becomes visible.
        super.onStart();
        progressBarStatus = 0;
        bufferingSize = 0;
    }
    private  void shutdown() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
    @Override
    protected void onDestroy(){
        // Releases the player, stops the repeating runnable and unregisters the receiver that
        // onCreate registered.
        super.onDestroy();
        shutdown();
        stopTimer();
        unregisterReceiver(mReceiver);
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        bufferingSize = 20;
        Log.d(LOGTAG, "1193 Sequence InitOctoShape");
        View decorView = getWindow().getDecorView();
        Log.v(LOGTAG, "channel url test 1229:"+channelUrl);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        new initPlayerTask().execute("");
    }
    /**
     * Runs initPlayer off the UI thread; initPlayer posts showControls back to the UI thread
     * itself.
     */
    public class initPlayerTask extends AsyncTask<String,Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            initPlayer();
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
        }
        @Override
        protected void onProgressUpdate(Void... values) {}

    }
    private void dismissClientLogo() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public void showControls(){
        showView(true);
    }
    public void hideControlls(){
        showView(false);
    }
    /**
     * The listeners are set again on every call, and each call replaces the previous ones on the
     * same buttons. btnPlay sends playstoreURL as shared text, which is empty until a server reply
     * has set it. btnMaxMin switches the requested orientation between sensor landscape and
     * portrait.
     */
    private void showView(boolean show){
        if (show) {
            controls.setVisibility(View.VISIBLE);
            Button playStop = controls.findViewById(R.id.btnPlay);
            if (isPaused)
                playStop.setBackgroundResource(R.drawable.share_hdpi);
            else
                playStop.setBackgroundResource(R.drawable.share_hdpi);
            playStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, playstoreURL);
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
            });
            // Mute toggle: at volume 0 it raises the music stream one step, otherwise it shows the
            // mute icon and mutes. Example: at volume 5 a click mutes; when the stream reads 0,
            // the next click raises it.
            final Button btnBack = controls.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(LOGTAG, "test --->CHANNEL_MUTE" + btnBack);
                    btnBack.setBackgroundResource(R.drawable.unmute_xxxhdpi);
                    int currvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e(LOGTAG, "test --->CHANNEL_MUTE" + currvolume);
                    if (currvolume == 0) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    } else {
                        btnBack.setBackgroundResource(R.drawable.mute_xxxhdpi);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    }
                }
            });
            Button fullScreenStop = controls.findViewById(R.id.btnMaxMin);
            fullScreenStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rotation = ((WindowManager) MiniAndroidPlayer.this
                            .getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                            .getOrientation();

                    // The choice depends only on the current configuration's orientation; the
                    // display rotation read above is only logged.
                    int orient = getResources().getConfiguration().orientation;
                    if (orient == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Log.e("video activity new", "rotation .. " + rotation + "--- " + orient);
                }
            });
        }
        else{
            controls.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        Log.v(LOGTAG, "backpressed--->");
        finish();
    }
    /**
     * Sets the surface to the display's current pixel size, for example 1080 by 1920 in portrait,
     * and clears the left margin. The surface's parent must be a RelativeLayout, or the cast
     * throws ClassCastException.
     */
    private void setFullScreen(boolean enable, boolean landScape) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurface
                .getLayoutParams();
        if (enable && landScape) {
            controls.findViewById(R.id.btnMaxMin).
                  setBackgroundResource(R.drawable.max_min_hdpi);
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
        } else {
            controls.findViewById(R.id.btnMaxMin).
                    setBackgroundResource(R.drawable.max_min_hdpi);
            // Outside landscape full screen the surface also takes the display's current size,
            // so it is never wider than the screen.
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
        }
        layoutParams.leftMargin = 0;
        mSurface.setLayoutParams(layoutParams);
    }
    /**
     * Needs the Application to be MyAppData. Rotations 0 and 180 return 0, while 90 and 270 (via
     * default) return 1. MyAppData's full-screen flag is set true for every rotation except 180.
     * Example: ROTATION_270 takes the default branch and returns 1.
     */
    public int getRotation() {
        MyAppData application = (MyAppData) getApplication();
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getOrientation();
        switch (rotation) {
            case Surface.ROTATION_0:
                setFullScreen(false, false);
                application.setFullScreen(true);
                Log.v(LOGTAG, "ROTATION_0");
                return 0;
            case Surface.ROTATION_90:
                setFullScreen(true, true);
                application.setFullScreen(true);
                return 1;
            case Surface.ROTATION_180:
                setFullScreen(false, false);
                application.setFullScreen(false);
                return 0;
            default:
                application.setFullScreen(true);
                setFullScreen(true, true);
                return 1;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playconfig=newConfig;
        getRotation();
    }
    public void startTimer() {
        // The first run happens directly on the calling thread, and later runs come through
        // handler1. A second call starts a second chain; stopTimer removes every pending post of
        // the runnable, so it ends both.
        addanalytics.run();
    }

    public void stopTimer() {
        if (handler1 != null) {
            handler1.removeCallbacks(addanalytics);
        }
    }
    public static int versionCompare(String str1, String str2) {
        // The dot is escaped because split takes a regular expression.
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Parts are compared as numbers, not text. Example: "1.4.10" against "1.4.9" stops at
            // index 2 and compares 10 with 9, returning 1, where a text comparison would order
            // them the other way.
            int diff = Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])));
            return Integer.signum(diff);
        }
        // the strings are equal or one string is a substring of the other
        // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
        else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // This is the prepared listener that takes effect, because it is set last in playStream.
        // It sets isPlaying back to true for the error listener and starts playback as soon as
        // preparation finishes.
        isPlaying=true;
        mp.start();
        bufferingSize = 80;
        Log.d(LOGTAG, "Sequence on mp.start");
    }
    /**
     * Fills the expanding item with a title, an indicator colour and an icon loaded by Picasso. It
     * then builds one sub-item view per string and configures each one. Nothing happens while item
     * is null.
     */
    private void addItem(String title, List<String> subText, int color, String icon,final
    String subURL) {

        if (item != null) {
            item.setIndicatorColorRes(color);
            ((TextView) item.findViewById(R.id.title)).setText(title);

            ImageView image = item.findViewById(R.id.icon);
            Picasso.with(this).load(icon).into(image);

            // The loop bound comes from the item, which has just been given one sub-item per entry
            // of subText, so subText.get(i) stays in range.
            item.createSubItems(subText.size());
            for (int i = 0; i < item.getSubItemsCount(); i++) {
                View view = item.getSubItemView(i);
                configureSubItem(item, view, subText.get(i));
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void bitarateCallback(final long bitrate) {
        Log.e("MiniAndroidPlayer", "bitarateCallback...." + bitrate);
        if (bitrate != 0) {
            SharedPreferences sp = getSharedPreferences("com.ib.tv5", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("bitrate", bitrate + "");
            spe.commit();
        }
    }
    /**
     * The spinner is hidden and the toast shown only when the stall counter has reached 2, and the
     * counter then starts again from 0.
     */
    public void displayErrorToast(final String message) {
        Log.e("MiniAndroidPlayer", "toast message...." + message + "  " + oneTimeOnly);
        if (oneTimeOnly >= 2) {
            oneTimeOnly = 0;
            Log.e("MiniAndroidPlayer", "toast message2...." + message);
            progressBar1.setVisibility(View.INVISIBLE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), message,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Log.e("MiniAndroidPlayer", "toast message cancel 3....");
                }
            });
        }
    }
    /**
     * Mutes the music stream and then plays channelUrl. Both branches pick the same URL whether or
     * not it is an HLS playlist. It is called from the background task in surfaceCreated, and
     * showControls touches views, so showing the controls is posted to the UI thread.
     */
    private void initPlayer() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showControls();
                }
            });
            // Every start or restart mutes the music stream first; the mute button is the only
            // control here that raises it again.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            Log.e("video activity new","initPlayer........");
            if(channelUrl.endsWith("m3u8")){
                streamUrl = channelUrl;
            }
            else {
                streamUrl = channelUrl;
            }
            Log.e("video activity new","channelUrl..."+streamUrl);
            // Spaces are encoded before parsing, so "a b.m3u8" becomes "a%20b.m3u8"; playStream
            // itself does no encoding.
            playStream(Uri.parse(streamUrl.replaceAll(" ", "%20")));
        } catch (Exception e) {
            Log.e("video activity new","testing exception channelUrl...");
            e.printStackTrace();
        }
    }
    /**
     * Returns the resource-folder suffix only for the six standard densities. Any other value,
     * such as 420 dpi or the TV density, gives an empty string, which Add then puts into the image
     * name.
     */
    public static String density(int densityDPi) {
        String densityName = "";
        switch (densityDPi) {
            case DisplayMetrics.DENSITY_LOW:
                densityName = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityName = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityName = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityName = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityName = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityName = "xxxhdpi";
                break;
        }
        return densityName;
    }
    private void configureSubItem(ExpandingItem item, View subItemView, final String subText) {
        int stateposition = subText.lastIndexOf("state");
        String sub = subText.substring(0, stateposition);
        Log.e("video activity new","channelUrltest..."+sub);
        String streamurl = subText.substring(stateposition+5,subText.length());
        Log.e("video activity new","channelUrltest..."+streamurl);
        ((TextView) subItemView.findViewById(R.id.sub_title)).setText(sub);
        final TextView streamurltv = subItemView.findViewById(R.id.streamurl);
        streamurltv.setText(streamurl);

        subItemView.findViewById(R.id.sub_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subTitleText = ((TextView) subItemView.findViewById(R.id.sub_title))
                        .getText().toString();
                Log.e("video activity new"," getSupportActionBar().isShowing()"+
                        getSupportActionBar().isShowing());
                 Toast.makeText(getApplicationContext(),"Loading "+subTitleText,
                         Toast.LENGTH_LONG).show();
                progressBar1.setVisibility(View.VISIBLE);
                Map<String, String> lang = SplashScreen.language_vs_channel2.get(subTitleText);
                // The click replaces channelUrl, so later restarts from the error listener or the
                // repeating runnable replay this feed instead of the one set in onCreate.
                channelUrl="http://cdn.example/live/Feed15_3000k_b/playlist.m3u8";
                if(mMediaPlayer != null){
                    mMediaPlayer.reset();
                }
                playStream(Uri.parse(channelUrl.replaceAll(" ", "%20")));
            }
        });
    }
}
