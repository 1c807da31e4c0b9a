/*
 * Records the charge level, scale and temperature from battery-changed broadcasts into static
 * fields, then redraws every widget instance with the idle picture for that charge and its text
 * hidden. SampleBatteryWidget reads the same static fields through getPosition, so both draw the
 * same picture.
 */
package com.cymelia.batteryplugin;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Shared with SampleBatteryWidget, which treats a temperature of 0 as no battery reading yet.
     */
    static int level = 0; //返回当前电量值
    static int scale = 100; //返回电量的总值
    static int temperature = 0; //电池温度

    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            level = intent.getIntExtra("level", 0);
            scale = intent.getIntExtra("scale", 0);
            temperature = intent.getIntExtra("temperature", 0);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName componentName = new ComponentName(context, SampleBatteryWidget.class);
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.main_widget);
        view.setTextViewText(R.id.text,"");
        view.setInt(R.id.text, "setVisibility", View.INVISIBLE);
        // Charge becomes a percentage bucketed by 20: level 57 of scale 100 gives 57 / 20 = 2, the
        // third image. A full charge gives 5, which is clamped to index 4.
        view.setImageViewResource(R.id.image, IDLE_IMAGES[Math.min((level* 100 / scale) / 20, IDLE_IMAGES.length - 1)]);
        appWidgetManager.updateAppWidget(componentName, view);
    }

    //满电时 100/20 = 5，限制在五张图片的最后一张
    public static int getPosition(){
        return Math.min((level * 100 /scale)/20, 4);
    }
    final int[] IDLE_IMAGES = {R.drawable.a1_1, R.drawable.a2_1, R.drawable.a3_1, R.drawable.a4_1, R.drawable.a5_1};
}
