/*
 * Holds shared values as interface fields, which are implicitly public static final: server
 * endpoints built by joining paths onto two base addresses, JSON and preference keys, user
 * messages, default stream addresses and input-checking regular expressions. Joins of constant
 * strings here are constant expressions, so the compiler folds them into each class that uses
 * them.
 */
package com.seldetra.qezyplay.ENTVBangla.Constants;

public interface Constants
{
	// Service url
	String SERVER_MAIN_URL = "https://api.tvservice.example";
	String SUB_2_SERVER_MAIN_URL = "https://admin.tvservice.example";
	/**
	 * Each endpoint below is SERVER_MAIN_URL plus a path, so changing the base moves every URL
	 * built from it. The literal http addresses further down are not built from it.
	 */
	String SERVER_URL_TO_POST_REG_DATA = SERVER_MAIN_URL + "/api/Customers/"+"register2";
	String SERVER_URL_TO_POST_ANALYTICS = SERVER_MAIN_URL + "/api/visitors_infos/analytics";
	String SERVER_URL_TO_POST_ADD_CUSTOMER_DATA = SERVER_MAIN_URL + "/api/Customers/"+"register1";
	String SERVER_URL_TO_GET_PRIVACY_POLICY= SERVER_MAIN_URL + "/static-app/Privacy_Policy.htm";
	String SERVER_URL_TO_GET_ABOUTUS=SERVER_MAIN_URL + "/static-app/aboutusnew.html";
	String SERVER_URL_TO_GET_TERMS_OF_SERVICE= SERVER_MAIN_URL + "/static-app/Terms_of_Service.htm";
	String SERVER_URL_TO_POST_FORGOT_DATA = SERVER_MAIN_URL + "/api/Customers/"+"reset";
	String SERVRE_URL_TO_GET_DAILY_SYNC = SERVER_MAIN_URL + "/api/DataSyncs/checkUpdates";
	/**
	 * The filter query is stored already percent-encoded, so any edit must keep that encoding.
	 */
	String SERVER_URL_TO_GET_BOUQUET_LIST = SERVER_MAIN_URL + "/api/Bouquets?filter=%7B%22where%22%3A%7B%22status%22%3A%221%22%7D%2C%22order%22%3A%22priority%20ASC%22%7D";//bouquet list
	String SERVER_URL_TO_GET_BOUQET_VS_CHANNEL=SERVER_MAIN_URL + "/api/bouquet_vs_channels?filter=%7B%22where%22%3A%7B%22status%22%3A%221%22%2C%22bouquet_id%22%3A%2214%22%7D%2C%20%22include%22%3A%7B%22relation%22%3A%22channels%22%7D%7D";
	String SERVER_URL_TO_GET_LANGUAGE_VS_CHANNEL=SERVER_MAIN_URL + "/api/bouquet_vs_channels?filter=%7B%22where%22%3A%7B%22status%22%3A%221%22%2C%22bouquet_id%22%3A%22117%22%7D%2C%20%22include%22%3A%7B%22relation%22%3A%22channels%22%7D%7D";

	String SEVER_URL_TO_FACE_BOOK = SERVER_MAIN_URL + "/api/Customers/facebookAuth";
    String SERVER_URL_TO_POST_OTP_DATA = SERVER_MAIN_URL + "/api/Customers/"+"validateotp";
    /**
     * Ends with a slash, unlike SERVER_URL_TO_RESET_PASS and SERVER_URL_TO_GET_USER_ID, which name
     * the same collection without one.
     */
    String SERVER_URL_TO_EditProfile = SERVER_MAIN_URL + "/api/Customers/";
    String SERVER_URL_TO_CONTACT_US = SERVER_MAIN_URL + "/api/user_contacts";
    String SERVER_URL_TO_FEEDBACK = SERVER_MAIN_URL + "/api/user_feedbacks";
    /**
     * Ends with an open access_token parameter, so the token value goes directly after it.
     */
    String SERVER_URL_TO_LOGOUT = SERVER_MAIN_URL + "/api/Customers/logout?access_token=";
    String SERVER_URL_TO_RESET_PASS = SERVER_MAIN_URL + "/api/Customers";

	String SERVER_URL_TO_ADD_PROFILES = SERVER_MAIN_URL + "/api/profiles";
	String SERVER_URL_TO_DELETE_PROFILES = SERVER_MAIN_URL + "/api/profiles";
	String SERVER_URL_TO_GET_USER_ID = SERVER_MAIN_URL + "/api/Customers";
	String SERVER_URL_TO_ADD_CHANNELS = SERVER_MAIN_URL + "/api/profile_vs_channels";

    /**
     * Ends with a question mark, ready for a query string to be added.
     */
    String SESSION_KEY_SERVICES =SERVER_MAIN_URL+ "/api/wp_usermeta/findOne?";
	String SERVER_URL_TO_MY_SUBSCRIPTION=SERVER_MAIN_URL + "/api/wp_pmpro_memberships_users";
// -- wp_pmpro membership users list
	String IP_TO_vod = "ip_address";
	String USER_ID_VOD = "user_id";
	String USER_NAME_VOD = "user_name";
	String CHANNEL_NAME_vod =  "page_title";
	String CHANNEL_ID_vod =  "page_id";
	String CHANNEL_META_vod =  "page_name";
	String DEVICE_vod =  "device";
	String OS_NAME_vod =  "os_name";
	String OS_VERSION_vod =  "os_version";
	String APP_NAME_vod =  "browser_name";
	String APP_VERSION_vod =  "browser_version";
	String PLAY_vod =  "play";
	String LONGITUDE_vod =  "";
	String LATITUDE_vod =  "";
	String STATE_vod =  "state";
	String CITY_vod =  "city";
	String SESSION_ID_vod =  "session_id";
	String GEO_INFO_STATUS_vod =  "geo_info_status";
	String PAGE_REFERENCE_vod =  "page_referer";

	/**
	 * SplashScreen's registration body uses these keys for email, phone, country, ph and
	 * countryCode, and the promocode key below.
	 */
	String EMAIL_REG = "email";
	String USER_NAME_REG= "username";
	String PHONE_REG = "phone";
	String PASSWORD_REG = "otp";
	String COUNTRY_NAME_REG = "country";
	String PHONE_REG_2 = "ph";
	String COUNTRY_CODE_REG = "countryCode";
	String COUNTRY_CODE = "countryCode";


	String BOUNUS_CODE_REG = "promocode";
	String NAME = "name";
	String ID = "id";
	/**
	 * ACCESS_TOKEN and ID share the value "id", so both name the same JSON field.
	 */
	String ACCESS_TOKEN = "id";
	String ACCESS_TOKEN_VOD = "access_token";
	String FACEBOOK_TYPE = "type";
	String FACEBOOK_EMAIL = "email";
	String FACEBOOK_PHONE="phone";
	String FACEBOOK_PASSWORD="password";
	String FACEBOOK_USERNMAE="username";
	String SMSSENDERADDRESS1="QP-TESTIN";
	String SMSSENDERADDRESS2="TESTIN";
	String BODY1="OTP is:";
	String BODY2="for login into MetroTv.";

	/**
	 * SplashScreen sends "2" under this key when it registers.
	 */
	String APP = "user_status";


	String APPKEY = "appkey";
	String PARENT = "parent";

	String APPSTATUS_FCM ="app";
	String FCMTOKEN_FCM ="device_id";
	String UNIQUEID_FCM = "unique_id";
	String USERID_FCM = "user_id";

	String OLDID = "oldId";
	String APPVALUE = "metro";
	/**
	 * SplashScreen reads the response status under this key and compares it with "200" and "1".
	 */
	String STATUS = "status";

	String EMAIL_FORGOT_PASS="email";
	String RESET_PASS="password";


	String USER_ID_SESSION="user_id";
	String USER_NAME="email";
	String PASSWORD="password";
    String CHANNEL_ID_STREAM="channel_id";
    String CHANNEL_STREAM_STATUS="status";
    String LOGIN_SESSION_UPDATING =SERVER_MAIN_URL+ "/api/wp_usermeta/upsertWithWhere?where=";
    String LOGIN_SESSION_GETTING =SERVER_MAIN_URL+ "/api/wp_usermeta/usermetaGet";

	/**
	 * The only endpoint built on SUB_2_SERVER_MAIN_URL.
	 */
	String SERVER_URL_TO_SEND_FCM_TOKEN=SUB_2_SERVER_MAIN_URL+"/webservices/api.php?request=registerdevices";

	String BANDWIDTH = "bandwidth";
	String BITRATE = "bitrate";
	String DEFAULT_URL = "http://cdn.tvservice.example/media/live/Feed26_3000k/playlist.m3u8";
	String INDIANOWDEFAULTURL = "http://cdn.tvservice.example/media/live/Feed25_2000k/playlist.m3u8";
	String PAGE_URL = "page_url";
	String ALERT_MESSAGE = "Alert Message";
	/**
	 * Text of SplashScreen's network dialog when no connection is found.
	 */
	String NO_INTERNET_MESSAGE = "Please check your internet and try again";
	String NO_MEDIA_MESSAGE = "We are experiencing temporary network issues. Please try again after some time";
	String ERROR_MESSAGE="Due to slow network, cannot play ,Please try again later";
	String NO_STREAM_MESSAGE = "Stream not available, Please try again later";
    String STREAM_NOTAVILABLE = "STREAM_NOTAVILABLE";
    String STREAM_NOTAVILABLE2 = "Stream Not Avilable At The Moment";
	String NO_SUBSCRIPTION_MESSAGE = "Please subscribe to view this Channel LIVE";
	/**
	 * SplashScreen adds the device id to this and logs it after registration succeeds.
	 */
	String REGISTRATION_SUCCESS_MESSAGE = "OTP Sent to ";
	String DIALOG_BUTTON = "OK";
	/**
	 * Needs at least four characters, the first a letter or digit, with underscores allowed after
	 * it. For example, "ab_c1" matches and "_abc" does not.
	 */
	String pattern_username="^(((?!_)[A-Za-z0-9])+[A-Za-z0-9_]*){4,15}$";
	/**
	 * Any 8 to 16 characters other than line breaks; "abcdefgh" matches and "abcdefg" does not.
	 */
	String pattern_password="^.{8,16}$";
	/**
	 * A plus sign, then 7 to 15 digits, with an optional single space after any digit but the
	 * last. For example, "+91 9876543210" matches.
	 */
	String pattern_phone="^\\+(?:[0-9] ?){6,14}[0-9]$";
	String pattern_email="^[A-Za-z0-9._%+!#$%&\u00c2\u2019*+/=?^_`{|}~\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]*$";

    String pattern_email1="^[a-zA-Z0-9.!#$%&\u00c2\u2019*+/=?^_`{|}~-]+@[a-zA-Z0-9-]+.[a-zA-Z0-9]+(?:\\.[a-zA-Z0-9-]+)*$";
    /**
     * An optional plus (with an optional dash or space), an optional 0 and an optional 91, then
     * ten digits starting with 7, 8 or 9. Both "+919876543210" and "9876543210" match.
     */
    String pattern_phone1="^(\\+[\\-\\s]?)?[0]?(91)?[789]\\d{9}$";

	String META_KEY_SESSION="meta_key";
	String META_VALUE = "meta_value";
    /**
     * Preference key for the login flag. SplashScreen writes "yes" here after registering and
     * checks it at launch.
     */
    String LOGGED = "logging";

	String ACTION = "action";

	String GETPUBLICIP = "http://checkip.amazonaws.com";
	String URL_TO_GET_PUBLIC_IP = "https://ifcfg.me/ip";
	String IP = "ip";
    String IP2 = "203.0.113.1";
	String REGISTERED_IP = "ipaddress";

	String EMAIL_KEYWORD = "Metro";
	int LOGIN_OTP_SECS=10000;

	String PROFILE_NAME="name";
	String PROFILEEMAIL="pEmail";
	String PROFILEPIC="pPic";
	String USERID="userId";
	String P_USER_ID="pUserId";
	String PROFILENAME="pName";
	String PROFILES_CHANNEL_ID="channel_id";
	String KEYS_SESSION="keysArray";

	/**
	 * Holds the same address as PROFILE_IMAGE_DOWNLOAD.
	 */
	String GETPROFILEIMAGE= "http://api.tvservice.example/api/LocalStorages/profiles/download/";
	String PROFILE_IMAGE_SOURCE="image";
	String UPLOADIMAGEURL= "http://api.tvservice.example/api/LocalStorages/profiles/upload";
	String PROFILE_IMAGE_DOWNLOAD="http://api.tvservice.example/api/LocalStorages/profiles/download/";
	String PROFILE_USER_ID="user_id";
	String PROFILE_S_ID="profile_id";
	String PROFILE_RENMAE="name";
	String PIC="pic";

	/*get proifle image*/String GETPROFILEMETAVALUE1="http://api.tvservice.example/api/wp_usermeta/findOne?filter=%7B%22fields%22%3A%7B%22meta_value%22%3A%22true%22%7D%2C%22where%22%3A%7B%22user_id%22%3A%22";
	/**
	 * Pairs with GETPROFILEMETAVALUE1, whose encoded filter is left open at its end.
	 */
	String GETPROFILEMETAVALUE2="%22%2C%22meta_key%22%3A%22user_pic%22%7D%7D";

    String PROFILEMETA="meta_value";
	String USER_ID="user_id";
    String SERVER_URL_TO_GET_PROFILE_IMAGES=SERVER_MAIN_URL+"/api/profile_images";

    String VERSION="version";
    String FORCEUPDATE_MESSAGE =    "Please update to the Stream TV app latest version";
    String FORCE_UPDATE =    "http://api.tvservice.example/api/app_parameters?filter=%7B%22where%22%3A%7B%22or%22%3A%5B%7B%22device%22%3A0%7D%2C%7B%22device%22%3A2%7D%5D%7D%7D";
    String PLAYSTOREURL= "playstoreurl";
    String PLAYSTOREURL1 = "https://play.google.com/store/apps/details?id=com.example.tvapp";

    // VOD
    String  VOD_UPLOAD_URL = "http://vod.tvservice.example/api-upload-file";

    /**
     * Equals the extra SplashScreen builds when an update is needed: "updateRequired" plus true.
     */
    String updateRequired="updateRequiredtrue";


}
