/*
 * Shows the launch screen. With no network, it shows a dialog whose button closes the activity.
 * Otherwise, three seconds after creation, it waits for the channel list requested in onResume to
 * answer. Then it either opens MainActivity at once, when the stored login flag is "yes", or first
 * registers the device. onResume fills the static language_vs_channel2 map and the default channel
 * fields, and sets updateRequired, playstoreURL and sharingText, which both launch paths pass to
 * MainActivity as intent extras. The channelListAnswered flag links the two paths, because the
 * delayed runnable polls it until a list callback sets it.
 */
package com.seldetra.qezyplay.ENTVBangla.BouquetChannels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;
import com.seldetra.qezyplay.ENTVBangla.Player.MainActivity;
import com.seldetra.qezyplay.ENTVBangla.R;
import com.seldetra.qezyplay.ENTVBangla.Utils.ServiceManager;
import com.seldetra.qezyplay.ENTVBangla.Volley.SendPayerStatusToServer;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity
{

	// Splash screen timer
	private final int SPLASH_DISPLAY_LENGTH = 3000;


	/**
	 * Opened in onCreate. It holds the login flag the delayed runnable reads and the phone,
	 * session and user ids that registration writes.
	 */
	private SharedPreferences sharedPreferences;
	private Timestamp ourTimestampObject;
	private Timestamp ourJavaTimestampObject;

	private String LOGTAG = "SplashScreen";
	/**
	 * Created in successfulValidation and reused by its success callback, so it is null until
	 * registration has started.
	 */
	private SharedPreferences.Editor ed;
	private String error;
	private Calendar calendar = null;
	public static Context context;
	/**
	 * Copied from the first channel of the first list answer this instance parses. DefaultFlag is
	 * an instance field, so a new SplashScreen sets these static values again.
	 */
	public static String DefaultChannelName = "";
	public static String DefaultChannelURL = "";
	public static String DefaultChannelID = "";
	public boolean DefaultFlag = true;
	private Runnable refresh;

    /**
     * Recomputed for each list entry that has a non-blank version, so the last such entry decides
     * it. It is handed on as "updateRequired" plus true or false.
     */
    public  boolean updateRequired=false;
	// set once the channel list has answered, with the update flag, store url and sharing text
	private boolean channelListAnswered = false;

    private String TAG= SplashScreen.class.getSimpleName();

    /**
     * Replaced by the sharingText field of any list entry that has one, so later entries override
     * earlier ones; playstoreURL is filled the same way.
     */
    public static String sharingText = "Please update to the StreamTV app latest version";
    public static String playstoreURL="";
    /**
     * Maps a language name to one flat map per language. "state"+name holds a channel's stream URL
     * and "id"+name its id, while downloadUrl and the six image URLs sit under fixed keys, so each
     * channel of that language overwrites them. The map is static and never cleared, so entries
     * pile up across resumes.
     */
    public static final Map<String, Map<String, String>> language_vs_channel2 = new HashMap<>();


    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
        // Every login-state read and write in this class goes through this one preferences file.
        sharedPreferences =getSharedPreferences("com.ib.tv5", MODE_PRIVATE);


		ServiceManager sm = new ServiceManager(getApplicationContext());
		// With no network the delayed runnable is never posted, and the activity waits for the
		// dialog to close it.
		boolean netStatus = sm.checkNetworkOn();

		if (!netStatus)
		{
			showDialog(Constants.NO_INTERNET_MESSAGE);
		}
		else {
			// Fires on the main thread after SPLASH_DISPLAY_LENGTH, 3000 ms.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					// Ends the polling once the activity is finishing, so nothing is started from
					// a closed screen.
					if (isFinishing()) {
						return;
					}
					// what is handed on comes with the channel list, so a slow list is waited for
					if (!channelListAnswered) {
						// Reposts this same runnable, so a list that answers at 3.4 s is handled
						// within about 100 ms after that.
						new Handler().postDelayed(this, 100);
						return;
					}
					Log.e(TAG,"Logged or Not "+sharedPreferences.getString(Constants.LOGGED, ""));
					// Only the exact string "yes", written after a successful registration, skips
					// registration.
					if (sharedPreferences.getString(Constants.LOGGED, "").equals("yes")) {
                        Log.e(TAG,"updatedversion5 "+updateRequired);


						Intent intent = new Intent(getApplication(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Gives "updateRequiredtrue" or "updateRequiredfalse"; the first equals
                        // Constants.updateRequired.
                        intent.putExtra("updateRequired","updateRequired"+updateRequired);
                        intent.putExtra("playstoreURL",playstoreURL);
                        intent.putExtra("sharingText",sharingText);

                        startActivity(intent);
						SplashScreen.this.finish();
					}
					else
					{
							successfulValidation();
					}
				}}, SPLASH_DISPLAY_LENGTH);
		}


	}

	/**
	 * Registers this device and moves on to MainActivity. A status of "200" or "1" stores the
	 * returned ids and the login flag first; any other status goes to onFailure.
	 */
	public void successfulValidation()
	{
		JSONObject jsonBody = new JSONObject();
		try {
			// ANDROID_ID serves as phone, as ph and as the local part of the email, so a device
			// sends the same values on every try.
			String android_id= Settings.Secure.getString(SplashScreen.this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			jsonBody.put(Constants.EMAIL_REG, android_id+"@gmail.com");
			jsonBody.put(Constants.PHONE_REG, android_id);
			jsonBody.put(Constants.COUNTRY_NAME_REG, "india");
			jsonBody.put(Constants.PHONE_REG_2, android_id);
			jsonBody.put(Constants.COUNTRY_CODE_REG, "+91");
			jsonBody.put(Constants.BOUNUS_CODE_REG, "null");
			jsonBody.put(Constants.APP, "2");
			jsonBody.put(Constants.APPKEY, "metro");
			jsonBody.put(Constants.PARENT, "");

            // Kept in the field so the asynchronous callback can add the session and user ids
            // through the same editor.
            ed = sharedPreferences.edit();
            ed.putString("phone", android_id);
            ed.commit();

			Log.d(TAG, Constants.EMAIL_REG + android_id);
			Log.d(TAG, Constants.PHONE_REG + android_id);
			Log.d(TAG, Constants.COUNTRY_NAME_REG + "india");
			Log.d(TAG, Constants.PHONE_REG_2 + android_id);
			Log.d(TAG, Constants.COUNTRY_CODE_REG + "+91");
			Log.d(TAG, Constants.BOUNUS_CODE_REG + "null");
			Log.d(TAG, Constants.APP + "2");
			Log.d(TAG, Constants.APPKEY + "tv5");
			Log.e(TAG, "testing .." + jsonBody.toString());




			SendPayerStatusToServer sendPayerStatusToServer = new SendPayerStatusToServer(getApplicationContext());
			sendPayerStatusToServer.postRegistrationRequest(new SendPayerStatusToServer.VolleyCallback() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						Log.e(TAG, "onSuccess" + jsonObject.toString());
						String status = jsonObject.getString(Constants.STATUS);
						if (status.equals("200") || status.equals("1")) {
                            if (jsonObject.has("data")) {
                                JSONObject response = jsonObject.getJSONObject("data");
                                if (response.has("user")) {
                                    JSONObject userdata = response.getJSONObject("user");
                                    // A user object without an id throws JSONException. The catch
                                    // below only prints it, so the login flag is not written and
                                    // the screen stays open.
                                    String session_id = userdata.getString("id");
                                    ed.putString("session_id", session_id);

                                    if (userdata.has("customer")) {
                                        JSONArray userArray = userdata.getJSONArray("customer");
                                        // Only the first customer entry is read. An empty array
                                        // throws and ends the same way.
                                        String user_id = userArray.getJSONObject(0).getString("id");
                                        ed.putString("user_id", user_id);
                                    }
                                    ed.commit();
                                }
                            }
								String msg = Constants.REGISTRATION_SUCCESS_MESSAGE + android_id;
								Log.v(TAG, "onSuccess" + msg);

                            // Written only after a success status, so the next launch goes
                            // straight to MainActivity.
                            ed.putString(Constants.LOGGED, "yes");
                            ed.commit();


                               Intent intent = new Intent(getApplication(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("updateRequired","updateRequired"+updateRequired);
                                intent.putExtra("playstoreURL",playstoreURL);
                                intent.putExtra("sharingText",sharingText);

                                startActivity(intent);
                                finish();

							} else {
								// Sends a non-success status down the failure path: the same
								// toast, and the screen closes.
								onFailure(jsonObject);
							}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}


				@Override
				public void onFailure(JSONObject jsonBody) {

					Log.v(TAG, "onFailure" + jsonBody.toString());
					error = "Registration Failures, Please Try again!";
					Toast toast = Toast.makeText(getApplicationContext(), error,
							Toast.LENGTH_SHORT);

					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "Server not responding(404),just keep calm");
					// as with no network, the screen closes; the next start registers again
					finish();
				}
			}, jsonBody);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog can be cancelled. Only the Ok button closes the activity; back or an outside
	 * touch just dismisses the dialog and leaves the splash showing.
	 */
	public void showDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Network Alert!").setMessage(message)
		.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				SplashScreen.this.finish();				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Asks for the channel list on every resume. Success, a parse error and failure all set
	 * channelListAnswered, which releases the waiting runnable.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG,"loggin check "+sharedPreferences.getString(Constants.LOGGED, ""));

   /* getting language vs channel*/
		SendPayerStatusToServer sendPayerStatusToServer = new SendPayerStatusToServer(getApplicationContext());
		sendPayerStatusToServer.getChannelVsLanguageRequest(new SendPayerStatusToServer.VolleyCallback() {

			@Override
			public void onSuccess(JSONObject data) {
				Log.e(TAG, "onSuccess language " + data);
				try
				{
					String status = data.getString(Constants.STATUS);
					Log.e(TAG, "onSuccess channel status" +status);

                    // Any other status leaves the map, the defaults and the update values
                    // unchanged, but the list still counts as answered.
                    if (status.equals("200"))
					{
						JSONArray response = data.getJSONArray("data");

                        JSONObject versionStatus=null;

						for (int i = 0; i < response.length(); i++)
						{
							String tempVal="";
							versionStatus = response.getJSONObject(i);

                            if(versionStatus.has("Andriod_version")) {
								tempVal = versionStatus.getString("Andriod_version");
                            }
                            if(versionStatus.has("playstoreurl")) {
                                playstoreURL = versionStatus.getString("playstoreurl");
                            }


                            if(versionStatus.has("sharingText")) {
                                sharingText = versionStatus.getString("sharingText");
                            }

							Log.e(TAG,"playstoreURL"+playstoreURL);
                            String currentVersion = getString(R.string.ver);
                            Log.e(TAG,"updatedversion1 "+tempVal+" __ "+currentVersion);
                            Log.e(TAG,"updatedversion2 "+tempVal.trim().equals(currentVersion));
                            // A blank or missing version keeps the value from an earlier entry.
                            // For example, entries "2.1" then "" with app version "2.1" end with
                            // false.
                            if(tempVal.trim().length()!=0) {
                                if (!tempVal.trim().equals(currentVersion))
                                    updateRequired = true;
                                else
                                    updateRequired = false;
                            }


							int id =response.getJSONObject(i).getInt("id");
							// Every entry must carry a channels object with language, downloadUrl,
							// url, name, id and six image URLs. A missing one throws and stops the
							// loop, keeping the entries already stored.
							JSONObject jsonObject=response.getJSONObject(i).getJSONObject("channels");
							String language =jsonObject.getString("language");
							Map<String, String> nested;
							// Channels of the same language share one nested map.
							if(language_vs_channel2.containsKey(language)){
								nested = language_vs_channel2.get(language);
							}else{
								nested = new HashMap<String, String>();
							}
							final String downloadUrl =jsonObject.getString("downloadUrl");
							final String channel_URL =jsonObject.getString("url");
							String chaneName =jsonObject.getString("name");
							final String channel_ID =jsonObject.getString("id");

                            Log.e(TAG,"chaneName-ID"+chaneName+"-- "+channel_ID);

                            final String imageldpiurl =jsonObject.getString("imageldpiurl");
                            final String imagemdpiurl =jsonObject.getString("imagemdpiurl");
                            final String imagehdpiurl =jsonObject.getString("imagehdpiurl");
                            final String imagexhdpiurl =jsonObject.getString("imagexhdpiurl");
                            final String imagexxhdpiurl =jsonObject.getString("imagexxhdpiurl");
                            final String imagexxxhdpiurl =jsonObject.getString("imagexxxhdpiurl");



							// A channel named News gives the keys "stateNews" and "idNews". Two
							// channels with the same name in one language overwrite each other.
							nested.put("state"+chaneName, channel_URL);
							nested.put("id"+chaneName, channel_ID);

							if(DefaultFlag)
							{
								DefaultFlag = false;
								DefaultChannelURL = channel_URL;
								DefaultChannelName = chaneName;
                                DefaultChannelID = channel_ID;
							}
							nested.put("downloadUrl", downloadUrl);

                            nested.put("imageldpiurl", imageldpiurl);
                            nested.put("imagemdpiurl", imagemdpiurl);
                            nested.put("imagehdpiurl", imagehdpiurl);
                            nested.put("imagexhdpiurl", imagexhdpiurl);
                            nested.put("imagexxhdpiurl", imagexxhdpiurl);
                            nested.put("imagexxxhdpiurl", imagexxxhdpiurl);


                            Log.e(TAG,"channel ID"+id+" "+language);
                            Log.e(TAG,"channel ID"+downloadUrl);
                            Log.e(TAG,"channel ID"+channel_URL);

							language_vs_channel2.put(language, nested);
						}

						for (Map.Entry<String, Map<String,String>> entry : language_vs_channel2.entrySet())
						{
							String key = entry.getKey();
							Log.e(TAG,"Key = " + key);
							Map<String,String> outerhash = entry.getValue();
							for (Map.Entry<String, String> entry1 : outerhash.entrySet())
							{
								String key1 = entry1.getKey();
								Log.e(TAG,"1Key = " + key1);
								Log.e(TAG,"1Values = " +  outerhash.get(key1));
							}
						}


					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Set after the try, so a parse error still releases the runnable.
				channelListAnswered = true;


			}


			@Override
			public void onFailure(JSONObject jsonBody) {
				channelListAnswered = true;
			}

		});



	}
}
