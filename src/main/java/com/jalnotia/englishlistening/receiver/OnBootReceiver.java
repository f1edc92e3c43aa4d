/*
 * On any broadcast it receives, sets the alarm state to 1 through AdsHelper and then asks
 * AdsHelper to schedule the alarms.
 */
package com.jalnotia.englishlistening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.helper.AdsHelper;

public class OnBootReceiver extends BroadcastReceiver {
    public OnBootReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdsHelper.setAlarmState(context, 1);
        AdsHelper.scheduleAlarms(context);
    }
}
