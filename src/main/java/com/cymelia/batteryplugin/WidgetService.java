/*
 * Keeps a BatteryReceiver registered at runtime from onCreate to onDestroy, since battery-changed
 * broadcasts reach only dynamically registered receivers.
 */
package com.cymelia.batteryplugin;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

//注册电量广播接收器的Service
public class WidgetService extends Service {
    private BatteryReceiver batteryReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver= new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The broadcast is sticky, so registering gives the current state at once.
        registerReceiver(batteryReceiver, intentFilter);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
