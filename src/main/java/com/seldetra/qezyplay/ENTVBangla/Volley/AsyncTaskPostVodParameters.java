/*
 * Posts ten playback and visitor fields as a URL-encoded form to an analytics endpoint on a
 * background thread, and returns the server's reply as one string. The fields come positionally
 * from the varargs array: index 0 is user_id and index 9 is playstoreurl. A JSON copy of the same
 * fields is built only for the log, with the session id masked. Any exception along the way is
 * caught and printed, so the result is null on failure.
 */
package com.seldetra.qezyplay.ENTVBangla.Volley;

import android.os.AsyncTask;
import android.util.Log;

import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AsyncTaskPostVodParameters extends AsyncTask<String,Void,String> implements Constants {
    private URLConnection conn;
    private String LOGTAG="AsyncTaskPostVodParameters";

    public String error;

    /**
     * Callers must pass at least ten non-null strings in the fixed order. A shorter array throws
     * ArrayIndexOutOfBoundsException and a null entry makes URLEncoder.encode throw. Both are
     * caught below, so the task returns null.
     */
    protected String doInBackground(String... entries) {

        String line = null;
        try {
            // Each key and value is encoded separately, so a value such as "a b&c" goes out as
            // "a+b%26c" and cannot break the '&' and '=' separators of the body.
            String data = URLEncoder.encode("user_id", "UTF-8") + "="
                    + URLEncoder.encode(entries[0], "UTF-8");

            data += "&" + URLEncoder.encode("page_id", "UTF-8") + "="
                    + URLEncoder.encode(entries[1], "UTF-8");
            data += "&" + URLEncoder.encode("page_name", "UTF-8") + "="
                    + URLEncoder.encode(entries[2], "UTF-8");
            data += "&" + URLEncoder.encode("session_id", "UTF-8") + "="
                    + URLEncoder.encode(entries[3], "UTF-8");
Log.v(LOGTAG,"SESSION_ID_vod----"+(entries[3].isEmpty() ? "" : "<hidden>"));
            data += "&" + URLEncoder.encode("play", "UTF-8") + "="
                    + URLEncoder.encode(entries[4], "UTF-8");
            data += "&" + URLEncoder.encode("device", "UTF-8") + "="
                    + URLEncoder.encode(entries[5], "UTF-8");

            data += "&" + URLEncoder.encode("ip_address", "UTF-8") + "="
                    + URLEncoder.encode(entries[6], "UTF-8");

            data += "&" + URLEncoder.encode("bitrate", "UTF-8") + "="
                    + URLEncoder.encode(entries[7], "UTF-8");
            data += "&" + URLEncoder.encode("version", "UTF-8") + "="
                    + URLEncoder.encode(entries[8], "UTF-8");

            data += "&" + URLEncoder.encode("playstoreurl", "UTF-8") + "="
                    + URLEncoder.encode(entries[9], "UTF-8");

            Log.e(LOGTAG,"jordan ip..."+entries[6]+"-----"+entries[7]);

            // This JSON object is never sent; it only mirrors the form fields for logging.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", entries[0]);
            jsonObject.put("page_id", entries[1]);
            jsonObject.put("page_name", entries[2]);
            jsonObject.put("session_id", entries[3].isEmpty() ? "" : "<hidden>");
            jsonObject.put("play", entries[4]);
            jsonObject.put("device", entries[5]);
            jsonObject.put("ip_address", entries[6]);
            jsonObject.put("bitrate", entries[7]);
            jsonObject.put("version", entries[8]);
            jsonObject.put("playstoreurl", entries[9]);
            Log.e(LOGTAG,"jordan ip2 ..."+jsonObject.toString());
            // The search text is the session value encoded exactly as it was appended to data, so
            // the replace finds it and the log shows session_id=<hidden>.
            Log.e(LOGTAG,"jordan ip..."+data.replace("session_id=" + URLEncoder.encode(entries[3], "UTF-8"), "session_id=<hidden>"));
            // Defined URL  where to send data
            URL url = new URL("https://api.streamapp.example/api/visitors_infos/analytics");
            Log.e(LOGTAG,"jordan ip2 ...https://api.streamapp.example/api/visitors_infos/analytics");

            // Send POST data request

            conn = url.openConnection();
            // doOutput has to be set before getOutputStream; otherwise the connection refuses to
            // open an output stream. For an HTTP URL, writing a body makes the request a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // The body is written and closed before getInputStream, which is what sends the
            // request and waits for the response.
            wr.close();

            // Get the server response

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String responseLine = null;

            // Read Server Response
            while ((responseLine = reader.readLine()) != null) {
                //Append server response in string
                sb.append(responseLine);
            }

                // Append Server Response To Content String
                line  = sb.toString();
            reader.close();
            Log.v(LOGTAG,"jordan testing..."+line);
        } catch (Exception e) {

            e.printStackTrace();

        }
        // Null when any step above threw, including a non-2xx HTTP status surfacing from
        // getInputStream.
        return line;
    }
}
