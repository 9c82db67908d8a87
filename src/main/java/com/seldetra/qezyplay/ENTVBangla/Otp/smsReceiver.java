/*
 * Watches incoming SMS broadcasts and, when a message matches the expected sender and wording,
 * cuts the login code out of the body and opens SplashScreen with it as the "mySMS" extra. A
 * "logging" preference flag decides whether the launch happens.
 */
package com.seldetra.qezyplay.ENTVBangla.Otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;

public class smsReceiver extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences("com.ib.tv5", Context.MODE_PRIVATE);
        Log.e("cs.fsu", "smsReceiver: SMS Received");
        Bundle bundle = intent.getExtras();           //---get the SMS message passed in---

        if (bundle != null)
        {
            //---retrieve the SMS message received---
            Log.i("cs.fsu", "smsReceiver : Reading Bundle");
            // The message is built from the first PDU only, so text in later parts of a multi-part
            // message is not examined.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
            Log.i("cs.fsu", "testing bodysub " + smsMessage.getPseudoSubject());
            Log.v("cs.fsu", "testing body received");
            String smsSender = smsMessage.getOriginatingAddress();
            Log.e("cs.fsu", "smsSender address " + smsSender);
            boolean fromQpSender = smsSender.contains("QP-TESTIN");
            Log.e("cs.fsu", "smsSender body "+fromQpSender+" "+smsSender.contains("TESTIN"));

            String smsBody = smsMessage.getMessageBody();
            Log.e("cs.fsu", "smsSender body received");
            boolean mySMS1 = smsBody.contains("OTP is:");
            boolean mySMS2 = smsBody.contains("for login into MetroTv.");
            Log.e("cs.fsu", "smsSender body "+mySMS1+" -- "+mySMS2);

            // All three substring checks must pass; the sender check matches any originating
            // address containing "TESTIN".
            if(smsBody.contains("OTP is:") && smsBody.contains("for login into MetroTv.") && smsSender.contains("TESTIN")) {
                // A stored "logging" value of "yes" blocks the launch; a missing key defaults to
                // "" and lets it through.
                if(!sharedPreferences.getString("logging", "").equals("yes")) {
                    // OTP sits between "OTP is:" and " for"
                    int otpStart = smsBody.indexOf("OTP is:") + 7;
                    int otpEnd = smsBody.indexOf(" for", otpStart);
                    // When no " for" follows the marker, indexOf returns -1; this check returns
                    // before substring would throw.
                    if (otpEnd < otpStart) {
                        return;
                    }
                    String mySMS = smsBody.substring(otpStart, otpEnd);
                    Log.i("cs.fsu", "OTP received");
                    Intent jump = new Intent(context, SplashScreen.class);
                    jump.putExtra("mySMS", mySMS);
                    // A receiver's context is not an activity, so the launch needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(jump);
                }
            }
        }
    }
}
