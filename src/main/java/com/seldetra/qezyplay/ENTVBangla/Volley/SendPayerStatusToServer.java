/*
 * Wraps Volley string requests to the account and channel API. Each method builds a request,
 * attaches listeners that parse the reply into a JSONObject and pass it to a VolleyCallback, and
 * queues it through MySingleton using the stored context, then returns at once. Successful replies
 * get a string status "200" added, except in the OTP call. POST and PUT failures report integer
 * status 404 through onSuccess, while GET failures call onFailure. A reply body that is not a JSON
 * object is printed and dropped, so no callback fires for it.
 */
package com.seldetra.qezyplay.ENTVBangla.Volley;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;
import com.seldetra.qezyplay.ENTVBangla.Constants.DBConstants;
import com.seldetra.qezyplay.ENTVBangla.Services.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPayerStatusToServer implements Constants,DBConstants {

    private String TAG = SendPayerStatusToServer.class.getSimpleName();
    /**
     * Kept only to look up the shared request queue each time a request is queued.
     */
    private Context context;
    public SendPayerStatusToServer(Context context) {
        this.context = context;
    }

    /**
     * Registers a customer by posting form fields taken from jsonObject. Volley reads getParams
     * when it builds the body at send time, so the fields come from jsonObject as it is then, not
     * as it was at this call.
     */
    public void postRegistrationRequest(final VolleyCallback volleyCallback, final JSONObject jsonObject) {

        try {
            Log.e(TAG, "teststartservice register" + jsonObject);
            Log.e(TAG, "SERVER_URL_TO_POST_REG_DATA registerhttps://api.streamapp.example/api/Customers/register2");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.streamapp.example/api/Customers/register2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply must be JSON object text; an array or plain text
                                // throws JSONException, which is only printed. put adds status, or
                                // overwrites a status the server sent, with the string "200".
                                JSONObject jsonObject = new JSONObject(response).put("status", "200");
                                volleyCallback.onSuccess(jsonObject);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "server error " + error.toString());
                    Log.e(TAG, "server error " + error.getMessage());
                    try {
                        // org.json accepts the unquoted key, so status here is the integer 404,
                        // not a string like the success path's "200". This error case is still
                        // delivered through onSuccess, so callers must check status rather than
                        // which callback ran.
                        JSONObject jsonObject = new JSONObject("{status:404}");
                        volleyCallback.onSuccess(jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }) {
                @Override
                public ArrayMap<String, String> getParams() {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    try {
                        params.put("email", jsonObject.getString("email"));
                        params.put("phone", jsonObject.getString("phone"));
                        params.put("otp", jsonObject.getString("email"));
                        params.put("country", jsonObject.getString("country"));
                        params.put("ph", jsonObject.getString("ph"));
                        // A stored country code is sent with a leading plus, so "44" becomes
                        // "+44".
                        params.put("countryCode", "+" + jsonObject.getString("countryCode"));
                        params.put("promocode", jsonObject.getString("promocode"));
                        params.put("user_status", jsonObject.getString("user_status"));
                        params.put("appkey", jsonObject.getString("appkey"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            // 60000 ms is the first timeout. With Volley's default of one retry and a backoff
            // multiplier of 1, a timed-out attempt is retried once with 60000 + 60000 × 1 = 120000
            // ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queueing is asynchronous. The surrounding catch only sees exceptions raised while
            // building or queueing the request; network errors arrive through the error listener.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same endpoint, listeners and timeout as registration and adds a "parent" field.
     * Because parent is put last, a missing parent drops only that key.
     */
    public void postAddCustomerRequest(final VolleyCallback volleyCallback, final JSONObject jsonObject){

        try {
            Log.e(TAG, "teststartservice" + jsonObject);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.streamapp.example/api/Customers/register2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response).put("status", "200");
                                volleyCallback.onSuccess(jsonObject);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "server error " + error.toString());
                    Log.e(TAG, "server error " + error.getMessage());
                    try {
                        JSONObject jsonObject = new JSONObject("{status:404}");
                        volleyCallback.onSuccess(jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }) {
                @Override
                public ArrayMap<String, String> getParams() {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    try {
                        params.put("email", jsonObject.getString("email"));
                        params.put("phone", jsonObject.getString("phone"));
                        params.put("otp", jsonObject.getString("email"));
                        params.put("country", jsonObject.getString("country"));
                        params.put("ph", jsonObject.getString("ph"));
                        params.put("countryCode", "+" + jsonObject.getString("countryCode"));
                        params.put("promocode", jsonObject.getString("promocode"));
                        params.put("user_status", jsonObject.getString("user_status"));
                        params.put("appkey", jsonObject.getString("appkey"));
                        params.put("parent", jsonObject.getString("parent"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches one customer record. ID and accessToken are concatenated into the URL as given, so
     * they must not contain characters that need URL encoding.
     */
    public void getProfileData(final VolleyCallback volleyCallback,String ID,String accessToken) {
        String url = "https://api.streamapp.example/api/Customers/"+ID+"?access_token="+accessToken;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e(TAG, "get profile response " + response);
                        JSONObject jsonObject = new JSONObject(response).put("status", "200");
                        volleyCallback.onSuccess(jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
        },new Response.ErrorListener()
          {
              @Override
              public void onErrorResponse(VolleyError error) {
                  System.err.println("response :172 " + error.toString());
                  try{
                  // Failure reaches onFailure carrying the error text and the same "200" status
                  // string as success. Here the callback chosen, not the status, tells the two
                  // apart.
                  JSONObject jsonObject = new JSONObject().put("error", error.toString()).put("status", "200");
                  volleyCallback.onFailure(jsonObject);
              } catch (JSONException jsonException) {
                      jsonException.printStackTrace();
                  }
              }

              }

         );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Looks up a user's profile metadata. userID is spliced as given into the already
     * percent-encoded filter query, so it must not itself contain characters that need encoding.
     */
    public void getProfileMetaValue(final VolleyCallback volleyCallback,String userID) {
        Log.e(TAG, "userID " + userID);
        String SERVER_URL_FOR_PROFILE_META_VALUE = "https://api.streamapp.example/api/wp_usermeta/findOne?filter=%7B%22fields%22%3A%7B%22meta_value%22%3A%22true%22%7D%2C%22where%22%3A%7B%22user_id%22%3A" + "%22"+userID+"%22"+"%2C%22meta_key%22%3A%22user_pic%22%7D%7D";
        Log.e(TAG, "userID " + userID);
        Log.e(TAG, "profile metadata " + SERVER_URL_FOR_PROFILE_META_VALUE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, SERVER_URL_FOR_PROFILE_META_VALUE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response).put("status", "200");
                            volleyCallback.onSuccess(jsonObject);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.err.println("response :172 " + error.toString());
                try{
                    JSONObject jsonObject = new JSONObject().put("error", error.toString()).put("status", "200");
                    volleyCallback.onFailure(jsonObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

        }

        );
        // No retry policy is set here, so Volley's default applies: a 2500 ms timeout and one
        // retry.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Updates a customer with a PUT form carrying username and name. The URL sent includes the
     * access token, while the logged URL does not.
     */
    public void putProfileData(final VolleyCallback volleyCallback, final JSONObject jsonObject, String ID, String AccessToken) {
        try {
            Log.e(TAG, "putProfileData teststartservice" + jsonObject.toString());
            Log.e(TAG, "putProfileData teststartservice" + ID);
            String SERVER_URL_FOR_PUT_PROFILE = "https://api.streamapp.example/api/Customers/"+ ID;
            String url = SERVER_URL_FOR_PUT_PROFILE+"?access_token="+AccessToken;
            // the access token is kept out of the log
            Log.e(TAG, "putProfileData teststartservice  " + SERVER_URL_FOR_PUT_PROFILE);
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e(TAG, "editprofile response"+response);
                                JSONObject jsonObject = new JSONObject(response).put("status", "200");
                                volleyCallback.onSuccess(jsonObject);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "editprofile server error " + error.toString());
                    Log.e(TAG, "server error " + error.getMessage());
                    try {
                        JSONObject jsonObject = new JSONObject("{status:404}");
                        volleyCallback.onSuccess(jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }) {
                @Override
                public ArrayMap<String, String> getParams() {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    try {
                        // If username is missing, getString throws before name is added, so
                        // neither field is sent. A missing name drops only name.
                        params.put("username", jsonObject.getString("username"));
                        params.put("name", jsonObject.getString("name"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The two channel-list methods send the same fixed filter query except for one embedded id
     * value. Both use a 30000 ms first timeout, or 60000 ms on the single default retry, and
     * report errors through onFailure.
     */
    public void getChannelVsLanguageRequest(final VolleyCallback volleyCallback){
        String URL_TO_GET = "https://api.streamapp.example/api/bouquet_vs_channels?filter=%7B%22where%22%3A%7B%22status%22%3A%221%22%2C%22bouquet_id%22%3A%22117%22%7D%2C%20%22include%22%3A%7B%22relation%22%3A%22channels%22%7D%7D";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_TO_GET, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).put("status", "200");
                    volleyCallback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.err.println("response :172 " + error.toString());
                try{
                    JSONObject jsonObject = new JSONObject().put("error", error.toString()).put("status", "200");
                    volleyCallback.onFailure(jsonObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
        }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }
    /**
     * Differs from getChannelVsLanguageRequest only in the id embedded in the filter; the parsing
     * and callbacks are identical.
     */
    public void getBoutquetVsChannelRequest(final VolleyCallback volleyCallback){

        String URL_TO_GET = "https://api.streamapp.example/api/bouquet_vs_channels?filter=%7B%22where%22%3A%7B%22status%22%3A%221%22%2C%22bouquet_id%22%3A%2214%22%7D%2C%20%22include%22%3A%7B%22relation%22%3A%22channels%22%7D%7D";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_TO_GET, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).put("status", "200");
                    volleyCallback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.err.println("response :172 " + error.toString());
                try{
                    JSONObject jsonObject = new JSONObject().put("error", error.toString()).put("status", "200");
                    volleyCallback.onFailure(jsonObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Checks a phone and OTP pair. Unlike the other methods, a successful reply is passed on
     * unchanged with no status key added, so the caller sees only the server's fields.
     */
    public void postOTPRequest(final VolleyCallback volleyCallback, final JSONObject jsonObject){

        try {

            Log.v(TAG, "teststartservice" + jsonObject);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.streamapp.example/api/Customers/validateotp",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                volleyCallback.onSuccess(jsonObject);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "server error " + error.toString());
                    Log.e(TAG, "server error " + error.getMessage());
                    try {
                        JSONObject jsonObject = new JSONObject("{status:404}");
                        // As in registration, the failure case arrives through onSuccess with
                        // integer status 404.
                        volleyCallback.onSuccess(jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }) {
                @Override
                public ArrayMap<String, String> getParams() {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    try {
                        params.put("phone", jsonObject.getString("phone"));
                        params.put("otp", jsonObject.getString("otp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receives every reply from this class. In the methods shown, onFailure is called only by the
     * GET requests; POST and PUT errors come through onSuccess with status 404.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);

        void onFailure(JSONObject result);
    }
}
