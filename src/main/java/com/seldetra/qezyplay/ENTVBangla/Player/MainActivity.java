package com.seldetra.qezyplay.ENTVBangla.Player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Constants, OnGestureListener, OnPreparedListener, DBConstants, SurfaceHolder.Callback, StreamProxy.CalculateBitrate {
    Toolbar toolbar;
    AudioManager audioManager;
    private final String LOGTAG = "MainActivity";
    private View controls;
    private SurfaceHolder mHolder;
    private MediaPlayer mMediaPlayer;
    private BroadcastReceiver mReceiver = null;
    private boolean isPaused = false;
    private int count = 0;
    private int progressBarStatus = 0;
    private Dialog dialog;
    private Dialog alertDialog;
    private String channel_id;
    private int bufferingSize = 0;
    private SurfaceView mSurface;
    private String CHANNEL_NAME;
    private GestureDetector gd;
    private TextView tvVolume;
    private ImageView speaker;
    private String channelUrl;
    private String streamUrl;
    private String CHANNEL_IMAGE;
    private String PLAY = "1";
    private String APP_VERSION;
    private String USER_ID;
    private String SESSION_ID;
    private String CHANNEL_ID_VOD;
    private String CHANNEL_NAME_VOD;
    private String CHANNEL_META_DATA;
    private String OS_NAME;
    private String OS_VERSION;
    private String APP_NAME = "MetroQezyPlayAndroid";
    String android_id;
    public int oneTimeOnly = 0;
    public static ProgressBar progressBar1;
    private int interval = 45000; // 45 seconds
    private Handler handler1;
    public static String showingText = "";
    public static String playstoreURL = "";
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    Map<String, String> LanguageBouqetImage = null;
    private boolean isPlaying = true;

    /**
     * Returns 0 for ROTATION_0 and ROTATION_180, and 1 for ROTATION_90 and any other value, sizing
     * the surface to match along the way.
     */
    public int getRotation() {
        Log.e("MainActivity", "ROTATION_0_test");
        MyAppData application = (MyAppData) getApplication();

        final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getOrientation()) {
            case Surface.ROTATION_0 // This is display orientation
            :
                setFullScreen(false, false);
                application.setFullScreen(true);
                Log.v("MainActivity", "ROTATION_0");
                return 0;
            case Surface.ROTATION_90:
                setFullScreen(true, true);
                application.setFullScreen(true);
                return 1;
            case Surface.ROTATION_180: // This is display orientation

                setFullScreen(false, false);
                application.setFullScreen(false);
                return 0;
            default:  // This is display orientation

                application.setFullScreen(true);
                setFullScreen(true, true);
                return 1;
        }
    }

    /**
     * In landscape the surface fills the display. Otherwise the height is three quarters of the
     * width minus 60: a 1080 px wide screen gives 1080 * 3 / 4 - 60 = 750.
     */
    private void setFullScreen(boolean enable, boolean landscape) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams metrics1 = (RelativeLayout.LayoutParams) mSurface.getLayoutParams();
        Log.e("MainActivity", "surfaceChanged ROTATION (488) " + metrics.widthPixels + "  " + metrics.heightPixels);

        if (enable && landscape) {
            controls.findViewById(R.id.btnMaxMin).setBackgroundResource(R.drawable.max_min_hdpi);
            Log.e("MainActivity", "surfaceChanged ROTATION (499) landscape" + metrics.widthPixels + "  " + metrics.heightPixels);
            metrics1.leftMargin = 0;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            mSurface.setLayoutParams(params);

        } else {
            controls.findViewById(R.id.btnMaxMin).setBackgroundResource(R.drawable.max_min_hdpi);
            // This height is replaced by the new params a few lines down; only the logged value
            // uses it.
            metrics1.height = (metrics.widthPixels * 3 / 4) - 45 - 15;
            Log.e("MainActivity", "surfaceChanged ROTATION (525) portrait" + metrics.widthPixels + "  " + metrics.heightPixels);
            Log.e("MainActivity", "surfaceChanged ROTATION (526) portrait -   - " + metrics1.width + "  " + metrics1.height);

            metrics1.leftMargin = 0;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, ((metrics.widthPixels * 3 / 4) - 60));
            mSurface.setLayoutParams(params);


        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            String required = intent.getStringExtra("updateRequired");
            playstoreURL = intent.getStringExtra("playstoreURL");
            showingText = intent.getStringExtra("sharingText");

            Log.e("MainActivity", "requiredupdate-- " + required);
            Log.e("MainActivity", "playstoreURL-- " + playstoreURL);


            Log.e("MainActivity", "android_id " + android_id);

            // If the "updateRequired" extra is absent, equals throws. The catch below then skips
            // all remaining setup, including setContentView.
            if (required.equals("updateRequiredtrue")) {
                new AlertDialog_message(MainActivity.this).showAlertForceUpdate(showingText, "Update Required!", playstoreURL);

            }

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // ScreenReceiver records screen on/off, and onPause reads that through
            // ScreenReceiver.wasScreenOn. The receiver is unregistered in onDestroy.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mReceiver = new ScreenReceiver();
            registerReceiver(mReceiver, filter);
            setContentView(R.layout.activity_main2);
            toolbar = findViewById(R.id.toolbar);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mSurface = findViewById(R.id.surface);
            mHolder = mSurface.getHolder();
            mHolder.addCallback(this);
            // Push buffers are required for MediaPlayer video output on old API levels; later
            // versions set this automatically.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            controls = findViewById(R.id.mainControls);
            progressBar1 = findViewById(R.id.progress_login);
            controls.setVisibility(View.GONE);
            progressBar1.setVisibility(View.VISIBLE);
            RelativeLayout configPage = findViewById(R.id.relscreen);
            // declare listener
            gd = new GestureDetector(this, this);
            // Touches on the root layout feed the gesture detector. Lifting the finger always
            // hides the volume overlay shown by onScroll and onShowPress.
            configPage.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gd.onTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        tvVolume.setVisibility(View.GONE);
                        speaker.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

            tvVolume = findViewById(R.id.tvVolume);
            speaker = findViewById(R.id.imSpeaker);
            speaker.setVisibility(View.GONE);
            tvVolume.setVisibility(View.GONE);
            // The initial channel comes from static fields filled by SplashScreen, so that screen
            // must have run first.
            CHANNEL_NAME = SplashScreen.DefaultChannelName;
            channel_id = SplashScreen.DefaultChannelID;
            CHANNEL_IMAGE = "channelimage";
            channelUrl = SplashScreen.DefaultChannelURL;
            handler1 = new Handler();
            // Sizes the surface before startTimer, whose first tick runs synchronously here and
            // may already call initPlayer.
            getRotation();
            startTimer();

            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();


            Add();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void startTimer() {
        addanalytics.run();
    }

    /**
     * Builds the expandable-list data from SplashScreen.language_vs_channel2. There is one header
     * per language key, and each child list holds that language's "state…" entries.
     */
    public void Add() {
        LanguageBouqetImage = new HashMap<String, String>();
        // Adding child data
        int position = 0;
        String downloadUrl = "";

        for (Map.Entry<String, Map<String, String>> entry : SplashScreen.language_vs_channel2.entrySet()) {
            final String key = entry.getKey();
            Log.e("MainActivity", "Key = " + key);
            final Map<String, String> value = entry.getValue();


            List<String> al = new ArrayList<String>();

            String imageldpiurl = value.get("imageldpiurl");
            downloadUrl = value.get("downloadUrl");
            String density = density(getApplicationContext().getResources().getDisplayMetrics().densityDpi);


            String Values = "";
            // Only keys starting with "state" are kept. Each one is re-encoded with the prefix
            // moved after the suffix: key "state3" with value "x" becomes "3statex".
            for (Map.Entry<String, String> entry1 : value.entrySet()) {
                final String Keys = entry1.getKey();

                Log.e("MainActivity", "testvalues = " + Keys + "state" + Values);
                String accurate = Keys;
                if (Keys.startsWith("state")) {
                    Log.e("MainActivity", "testvalues = " + accurate + "state" + Values);
                    Values = value.get(accurate);
                    accurate = accurate.replaceFirst("state", "");
                    if (Values != null) {
                        al.add(accurate + "state" + Values);
                        Log.e("MainActivity", "testvalues = " + accurate + "state" + Values);
                    }

                }
                Log.e("MainActivity", "1Key = " + accurate);
            }
            Log.e("MainActivity", "1Values test = " + Values);


            // Swaps the density token between the last "_" and the last "." for this device's
            // density. For example, "logo_ldpi.png" on an xhdpi screen becomes "logo_xhdpi.png".
            // With no "_", the prefix is empty; with no "." the substring call throws.
            int start_position = imageldpiurl.lastIndexOf("_") + 1;
            int end_post = imageldpiurl.lastIndexOf(".");
            String start_offset_string = imageldpiurl.substring(0, start_position);
            String end_offset_string = imageldpiurl.substring(end_post, imageldpiurl.length());
            String Image_URL = start_offset_string + density + end_offset_string;
            Log.e("MainActivity", "imageurl = " + Image_URL);
            // The per-language downloadUrl is prefixed to the rewritten image path.
            String total_Image_URL = downloadUrl + Image_URL;
            Log.e("MainActivity", "total_Image_URL = " + total_Image_URL);

            LanguageBouqetImage.put(key, total_Image_URL);
            listDataHeader.add(key);
            Log.e("MainActivity", "testposition = " + position + listDataHeader.size());

            for (int k = 0; k < al.size(); k++) {

                Log.e("MainActivity", "testvalues testing =  " + al.get(k));

            }
            // The children are keyed by the header just added, so headers and children stay paired
            // in insertion order.
            listDataChild.put(listDataHeader.get(listDataHeader.size() - 1), al);


            position++;
        }

    }


    /**
     * Runs once from onCreate and then re-posts itself in the finally block every interval (45 000
     * ms). It keeps repeating even when a step throws, until stopTimer removes it from handler1.
     */
    private Runnable addanalytics = new Runnable() {

        public void run() {
            try {

                boolean net = new ServiceManager(getApplicationContext()).checkNetworkOn();
                if (net) {
                    new toGetOsVersion().osVersion();

                    SharedPreferences pref = getSharedPreferences("com.ib.tv5", MODE_PRIVATE);

                    APP_VERSION = getString(R.string.ver);
                    USER_ID = pref.getString("user_id", "");
                    SESSION_ID = pref.getString("session_id", "");

                    final String ls = pref.getString("bitrate", "");
                    Log.v(LOGTAG, "bitrate...." + ls);
                    Log.v(LOGTAG, "is mediaplayer playing" + (SESSION_ID.isEmpty() ? "" : "<hidden>"));
                    CHANNEL_ID_VOD = channel_id;
                    CHANNEL_NAME_VOD = CHANNEL_NAME;
                    CHANNEL_META_DATA = MyAppData.getInstance().getCHANNEL_META_DATA();
                    OS_NAME = MyAppData.getInstance().getOs_name();
                    OS_VERSION = MyAppData.getInstance().getOs_version();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "Android");
                    jsonObject.put("browser_name", APP_NAME);
                    jsonObject.put("browser_version", APP_VERSION);
                    jsonObject.put("os_name", OS_NAME);
                    jsonObject.put("os_version", OS_VERSION);


                    // The player is created lazily here as well as in playStream, so a tick that
                    // fires before the surface exists still has an instance to query.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    }
                    Log.v(LOGTAG, "is mediaplayer playing" + mMediaPlayer.isPlaying());

                    // A player that is not playing counts as a failed attempt. Each tick bumps
                    // oneTimeOnly and restarts the stream through initPlayer, so the toast inside
                    // displayErrorToast only appears on every second consecutive failure. Playback
                    // starts in onPrepared once the new prepare has finished.
                    if (!mMediaPlayer.isPlaying()) {
                        oneTimeOnly++;
                        displayErrorToast("Stream Not Avilable At The Moment");
                        initPlayer();
                    }

                    // The public-IP task starts here; t2 below waits for its result, because
                    // this runnable runs on the thread that created handler1, the UI thread.
                    final AsyncTask<String, Void, String> ipTask = new AsyncTaskgetPublicIP().execute();


                    // The metadata read from MyAppData just above is overwritten here, so the
                    // channel name is what gets posted.
                    CHANNEL_META_DATA = CHANNEL_NAME;
                    Log.e(LOGTAG, "getSpeed  ---" + ls);


                    // The public-IP wait, the analytics post and its response parsing run on a
                    // separate thread, so their get() waits do not hold up the timer tick. Any
                    // parse failure is only printed.
                    Thread t2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String publicIP = ipTask.get();
                                Log.v(LOGTAG, "IP2..public..." + publicIP);
                                Log.e(LOGTAG, "AsyncTaskPostVodParameters " + "1. " + USER_ID + "\n 2." + CHANNEL_ID_VOD + "\n 3." + CHANNEL_META_DATA + "\n 4." + "<hidden>" + "\n 5." + PLAY + "\n 6." + jsonObject.toString() + "\n 7." + publicIP + "\n 8." + ls + "\n 9." + APP_VERSION + "\n 10.https://play.google.com/store/apps/details?id=com.seldetra.qezyplay.METROTV");
                                String analyticsResp = new AsyncTaskPostVodParameters().execute(USER_ID, CHANNEL_ID_VOD, CHANNEL_META_DATA, SESSION_ID, PLAY, jsonObject.toString(), publicIP, ls, APP_VERSION, "https://play.google.com/store/apps/details?id=com.seldetra.qezyplay.METROTV").get();
                                Log.e(LOGTAG, "analyticsResp" + analyticsResp);
                                JSONObject jsonObject = new JSONObject(analyticsResp);

                                if (jsonObject.getString("status").equals("1")) {
                                    if (jsonObject.has("data")) {
                                        Log.e(LOGTAG, "jsonObject" + jsonObject.toString());

                                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                        Log.e(LOGTAG, "updatedversion1" + jsonObject1.toString());

                                        String created = jsonObject1.getString("statusMessage");
                                        // The status message may carry a "created-" or "Updated-"
                                        // prefix. For example, "created-{\"a\":1}" becomes
                                        // "{\"a\":1}" before it is parsed below.
                                        if (created.contains("created-")) {
                                            created = created.replaceAll("created-", "");
                                        }
                                        if (created.contains("Updated-")) {
                                            created = created.replaceAll("Updated-", "");
                                        }
                                        Log.e(LOGTAG, "created" + created);


                                        // the status message must itself be valid JSON
                                        new JSONObject(created);
                                        Log.e(LOGTAG, "playstoreURL" + playstoreURL);
                                        Log.e(LOGTAG, "res" + 0);


                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t2.start();
                    Log.v(LOGTAG, "Thread streated-->t2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                handler1.postDelayed(addanalytics, interval);
            }
        }
    };


    public void showControls() {
        showView(true);
    }

    public void hideControlls() {
        showView(false);
    }

    private void showView(boolean show) {

        if (show) {
            controls.setVisibility(View.VISIBLE);

            Button btnPlay = controls.findViewById(R.id.btnPlay);
            if (isPaused)
                btnPlay.setBackgroundResource(R.drawable.share_hdpi);
            else
                btnPlay.setBackgroundResource(R.drawable.share_hdpi);

            // Despite its id, this button shares playstoreURL as plain text.
            btnPlay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (!isFinishing()) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            Log.e(LOGTAG, "testplaystoreURL  " + playstoreURL);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, playstoreURL);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            final Button btnBack = controls.findViewById(R.id.btnBack);
            // Despite its id, this button toggles mute: it raises the volume one step when the
            // level is 0, and mutes otherwise.
            btnBack.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    Log.e(LOGTAG, "test --->CHANNEL_MUTE" + btnBack);
                    btnBack.setBackgroundResource(R.drawable.unmute_xxxhdpi);

                    int leveli = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e(LOGTAG, "test --->CHANNEL_MUTE" + leveli);

                    if (leveli == 0) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    } else {
                        btnBack.setBackgroundResource(R.drawable.mute_xxxhdpi);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    }
                }

            });


            Button btnMaxMin = controls.findViewById(R.id.btnMaxMin);

            btnMaxMin.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    final Display display = ((WindowManager) MainActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    int rotation = display.getOrientation();
                    int orient = MainActivity.this.getResources().getConfiguration().orientation;
                    // Toggles between forced sensor landscape, with the controls hidden, and
                    // forced portrait, with a transparent control bar.
                    if (orient == Configuration.ORIENTATION_PORTRAIT) {
                        MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        controls.setVisibility(View.GONE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        // The surface fills the display it has now; it takes its final size when
                        // onConfigurationChanged and surfaceChanged fire.
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
                        mSurface.setLayoutParams(params);
                    } else {
                        Log.e("video activity new", "rotation .. " + "TEST PORTRAINT");
                        controls.setBackgroundColor(Color.parseColor("#00000000"));
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
                        int nw = width * 3 / 4 - 60;
                        Log.e("video activity new", "rotation .. " + "TEST PORTRAINT" + metrics.widthPixels + metrics.heightPixels + "  " + nw);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, nw);
                        mSurface.setLayoutParams(params);
                        MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Log.e("video activity new", "rotation .. " + rotation + "--- " + orient);
                }

            });
        } else {
            controls.setVisibility(View.GONE);

        }
    }


    /**
     * May run from initPlayerTask's background thread, so showing the controls is posted to the UI
     * thread. The stream always starts muted.
     */
    private void initPlayer() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    showControls();
                }
            });

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            Log.e("MainActivity", "initPlayer........");

            if (channelUrl.endsWith("m3u8")) {
                streamUrl = channelUrl;
            } else {
                streamUrl = channelUrl;
            }
            Log.e("video activity new", "channelUrl..." + streamUrl);
            // Spaces are escaped so Uri.parse keeps the URL intact.
            playStream(Uri.parse(streamUrl.replaceAll(" ", "%20")));

        } catch (Exception e) {
            Log.e("video activity new", "testing exception channelUrl...");
            e.printStackTrace();
        }
    }

    private void dismissClientLogo() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissAlertDialog() {

        if (alertDialog != null)
            alertDialog.cancel();
    }

    protected void playStream(Uri data) {
        Log.e("MainActivity", "Now playing: " + data);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // A player that was already used is taken back to idle, so it takes the new data source.
        mMediaPlayer.reset();
        // Holds a partial wake lock while playing so the CPU keeps decoding the stream.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        try {
            // Needs the holder from surfaceCreated; that is why playback is only started from
            // there.
            mMediaPlayer.setDisplay(mHolder);
            Log.e("MainActivity", "setDataSource ");
            try {
                mMediaPlayer.setDataSource(MainActivity.this, data);
            } catch (IllegalStateException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (IOException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (IllegalArgumentException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
            } catch (SecurityException e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);

            } catch (Exception e) {
                Log.e("MainActivity", "setOnCompletionListener234 ");
                e.printStackTrace();
            }

            Log.e("MainActivity", "setScreenOnWhilePlaying ");
            /* Make sure the screen stays on while playing */
            mMediaPlayer.setScreenOnWhilePlaying(true);

            Log.e("MainActivity", "setOnCompletionListener ");
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {

                }
            });
            mMediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    Log.e("onError==>", "Something went wrong" + what);
                    Log.e("onError==>", "Something went wrong" + extra);
                    return false;
                }
            });

            mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {

                    Log.d(LOGTAG, "Sequence 721 " + mp.isPlaying());
                }
            });

            // For API 17 and above, any info event, including buffering start, hides the logo
            // dialog and the progress bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //for API 17 and above
                mMediaPlayer.setOnInfoListener(new OnInfoListener() {
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        Log.e(LOGTAG, "Sequence" + what + " 730-->" + extra);

                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {

                            Log.e(LOGTAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                        }


                        if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {

                            Log.d(LOGTAG, "MEDIA_INFO_BUFFERING_START");

                        }

                        if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {

                            Log.d(LOGTAG, "MEDIA_INFO_BUFFERING_END");
                            Log.v(LOGTAG, "Video start");

                        }
                        dismissClientLogo();
                        progressBar1.setVisibility(View.INVISIBLE);


                        return true;
                    }
                });
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //for below API 17
                mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaplayer) {

                        Log.d(LOGTAG, "onPrepared");
                        mediaplayer.start();
                        dismissAlertDialog();
                    }
                });
            }

            // Each setOnPreparedListener call replaces the previous one. Only the last
            // registration below (this activity's onPrepared) is in effect when prepareAsync
            // completes, and the same holds for the two error listeners.
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    mMediaPlayer.start();
                }
            });


            // isPlaying allows one automatic re-init per error burst. It is set false after
            // retrying, so further errors return true without retrying until a prepare sets it
            // back to true.
            mMediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.v(LOGTAG, "MediaPlayer.setOnErrorListener:.." + "896" + " " + isPlaying);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    if (isPlaying) {
                        initPlayer();
                        isPlaying = false;
                    }
                    return true;
                }
            });

            // The listener must be in place before prepareAsync, because preparation finishes
            // asynchronously and start() is only called from the prepared callback.
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {

            Log.e(LOGTAG, "Error preparing MediaPlayer test", e);
            Log.e(LOGTAG, "Error preparing MediaPlayer" + StreamProxy.error);
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // To check density resolution name

    public static String density(int densityDpi) {
        String densityName = "";
        switch (densityDpi) {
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

    /**
     * Runs initPlayer off the UI thread once the surface exists. The result value is unused.
     */
    public class initPlayerTask extends AsyncTask<String, Void, String> {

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
        protected void onProgressUpdate(Void... values) {

        }
    }


    @Override
    public void bitarateCallback(long bitrate) {

    }


    /**
     * Playback can only begin here, because playStream attaches the player to this holder.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        bufferingSize = 20;
        Log.d("MainActivity", "1193 Sequence InitOctoShape");

        View decorView = getWindow().getDecorView();
        Log.v(LOGTAG, "channel url test 1229:" + channelUrl);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        new initPlayerTask().execute("");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.e("video activity new", "TEST PORTRAINT 2 " + metrics.widthPixels + metrics.heightPixels + "  ");

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            mSurface.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait height is based on the shorter side, so a display still reporting landscape
            // metrics gives the same height. With 1080 x 1920, the height is 1080 * 3 / 4 - 60 =
            // 750.
            int width = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
            int nw = width * 3 / 4 - 60;
            Log.e("video activity new", "rotation .. " + "TEST PORTRAINT" + metrics.widthPixels + metrics.heightPixels + "  " + nw);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, nw);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mSurface.setLayoutParams(params);
        }


    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("MainActivity", "surfaceChanged (1188) " + width + " " + height);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.e("MainActivity", "surfaceChanged ROTATION (1193) " + metrics.widthPixels + "  " + metrics.heightPixels);

        if (MainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("MainActivity", "surfaceChanged ROTATION (1196) " + "LANDSCAPE");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            mSurface.setLayoutParams(params);
        } else { // set according width

            Log.e("MainActivity", "surfaceChanged ROTATION (1206) " + "PORTRAIT");
            // Unlike onConfigurationChanged, this uses widthPixels directly rather than the
            // shorter side.
            int nw = metrics.widthPixels * 3 / 4 - 60;
            Log.e("MainActivity", "surfaceChanged ROTATION (1206) " + "PORTRAIT" + metrics.widthPixels + " " + metrics.heightPixels + " " + nw);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, nw);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mSurface.setLayoutParams(params);

            Log.e("MainActivity", "surfaceChanged ROTATION (1206) " + "PORTRAIT " + mSurface.getLayoutParams().height + " " + mSurface.getLayoutParams().width);

        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Every fling is reported as consumed; the 10 px direction checks do not change the result.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1.getY() - e2.getY() > 10) {
            return true;

        } else if (e2.getY() - e1.getY() > 10) {


            return true;
        }

        // right to left swipe
        if (e1.getX() - e2.getX() > 10) {
            return true;

        }
        // left to right swipe
        if (e2.getX() - e1.getX() > 10) {


        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
        speaker.setVisibility(View.VISIBLE);
    }

    /**
     * Controls toggle by tap parity: the first tap (count 1) hides them, the second shows them,
     * and so on.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        count += 1;
        if (count % 2 == 0) {
            showControls();
        } else {
            hideControlls();
        }
        return false;
    }

    /**
     * Vertical drags of more than 100 px step the music volume by one: up raises it, down lowers
     * it. The volume changes only once a player exists.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e1.getY() - e2.getY() > 100) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // This sleep runs on the UI thread and delays each volume step by 80 ms.
                        Thread.sleep(80);
                        tvVolume.setVisibility(View.VISIBLE);
                        speaker.setVisibility(View.VISIBLE);
                        if (mMediaPlayer != null) {
                            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
            return true;
        } else if (e2.getY() - e1.getY() > 100) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(80);
                        tvVolume.setVisibility(View.VISIBLE);
                        speaker.setVisibility(View.VISIBLE);
                        if (mMediaPlayer != null) {
                            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
            return true;
        }
        return false;
    }


    /**
     * Shows the toast only once oneTimeOnly has reached 2, then resets the counter. With one
     * increment per failed tick, that means every second failure, i.e. roughly every 90 s at the
     * 45 s interval.
     */
    public void displayErrorToast(final String message) {
        Log.e(LOGTAG, "toast message...." + message + "  " + oneTimeOnly);

        if (oneTimeOnly >= 2) {
            oneTimeOnly = 0;
            Log.e(LOGTAG, "toast message2...." + message);
            progressBar1.setVisibility(View.INVISIBLE);
            // Toasts must be shown on the UI thread; this method is also reached from the timer
            // runnable.
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Log.e(LOGTAG, "toast message cancel 3....");

                }
            });


        }

    }

    //compare version

    public static int versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;


        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }


        if (i < vals1.length && i < vals2.length) {
            // Non-numeric parts make Integer.valueOf throw NumberFormatException.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    boolean powerof = false;


    /**
     * Finishes the activity whenever the screen is still on, so leaving it normally ends playback.
     * The pause path applies when ScreenReceiver last saw the screen on.
     */
    @Override
    public void onPause() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            finish();
        }
        boolean wasScreenOn = ScreenReceiver.wasScreenOn;
        if (wasScreenOn) {
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    isPaused = true;
                    showView(true);
                    powerof = true;
                    // Replaces the completion listener so the player stops and releases itself if
                    // the stream ends while paused.
                    mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.release();
                        }
                    });
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        progressBarStatus = 0;
        bufferingSize = 0;
    }


    private void shutdown() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    public void stopTimer() {
        if (handler1 != null) {
            handler1.removeCallbacks(addanalytics);
        }
    }


    /**
     * Releases the player, stops the repeating analytics tick, and unregisters the screen receiver
     * registered in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        shutdown();
        stopTimer();
        unregisterReceiver(mReceiver);
    }

    /**
     * This is the prepared listener actually in effect after playStream; it sets isPlaying back
     * to true for the error listener and starts playback as soon as preparation completes.
     */
    public void onPrepared(final MediaPlayer mp) {
        isPlaying = true;
        mp.start();
        bufferingSize = 80;
        Log.d("MiniAndroidPlayer", "Sequence on mp.start");

    }
}
