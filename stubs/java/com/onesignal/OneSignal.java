/*
 * Stand-in for the OneSignal SDK (a push service that is not served here). It registers nothing
 * with a server: it keeps the app id it was initialised with and logs it.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    private static Context appContext;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        Log.i("OneSignal", "Push initialised for app " + appId + " in " + appContext.getPackageName());
    }
}
