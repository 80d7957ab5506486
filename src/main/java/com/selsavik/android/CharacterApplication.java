package com.selsavik.android;

import android.app.Application;

import com.onesignal.OneSignal;

public class CharacterApplication extends Application {

    /**
     * Called once the user has agreed to reminders on the launch screen.
     */
    public void initializeOneSignal() {
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
    }
}
