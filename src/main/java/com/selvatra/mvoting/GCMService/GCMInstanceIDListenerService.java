/*
 * Responds to the platform's notice that the instance ID token was refreshed by logging it and
 * starting GCMRegistrationIntentService to fetch and broadcast a new token.
 */
package com.selvatra.mvoting.GCMService;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.selvatra.mvoting.common.Log;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    private static final Log logger = Log.createLog(GCMInstanceIDListenerService.class.getSimpleName());

    @Override
    public void onTokenRefresh() {
        logger.printDbg("GCM InstanceID onTokenRefresh");

        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
