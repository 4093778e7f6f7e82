/*
 * Fetches a GCM registration token on the IntentService's worker thread and announces the outcome
 * through a local "registrationComplete" broadcast whose "token" extra carries the result.
 */
package com.selvatra.mvoting.GCMService;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.selvatra.mvoting.common.Log;

import java.io.IOException;

public class GCMRegistrationIntentService extends IntentService {
    private static final Log logger = Log.createLog(GCMRegistrationIntentService.class.getSimpleName());

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String token = null;
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // A string literal is interned, so every instance of this service locks the same
            // object and token requests run one at a time.
            synchronized ("GCMRegistrationIntentService") {
                // "GCM" is the token scope, and the null bundle passes no extra options.
                token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        "GCM",null);
                logger.printDbg("REG_ID : " + token);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Notify that registration has completed; the token is null if it failed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
