/*
 * Widget provider that shows a charge-dependent picture and, when tapped, swaps in a clicked
 * picture with a random greeting. onUpdate draws the idle state for every instance, points image
 * taps at the imageClick broadcast, and starts WidgetService so battery broadcasts keep coming.
 * onReceive handles that broadcast. A static Timer started in onEnabled calls onUpdate repeatedly,
 * so the clicked state lasts until the next tick.
 */
package com.cymelia.batteryplugin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

public class SampleBatteryWidget extends AppWidgetProvider {
    private static final String TAG = "SampleBatteryWidget";
    final int[] IDLE_IMAGES = {R.drawable.a1_1, R.drawable.a2_1, R.drawable.a3_1, R.drawable.a4_1, R.drawable.a5_1};
    final int[] CLICKED_IMAGES = {R.drawable.a1_2, R.drawable.a2_2, R.drawable.a3_2, R.drawable.a4_2, R.drawable.a5_2};
    final int[] DIELOG = {R.string.do_what, R.string.good_moring, R.string.play, R.string.praise};
    private int [] ids;
    private static final String MYONCLICK = "imageClick";
    /**
     * Static so that a timer scheduled by one provider object can be cancelled by another in
     * onDisabled.
     */
    private static Timer timer = new Timer();

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        // Starts 2 s after the first instance is enabled and repeats every 4.5 s until the last
        // one is removed. Each tick reverts a clicked widget to the idle image with its text hidden.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context ,appWidgetManager,ids);
            }
        }, 2000,4500);


    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        timer.cancel();
        // A cancelled Timer rejects new tasks, so a fresh one is needed for the next onEnabled.
        timer = new Timer();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept for the timer task, which passes these ids back into onUpdate.
        ids = appWidgetIds;
        ComponentName componentName = new ComponentName(context, SampleBatteryWidget.class);
        // Redraws all instances of this provider, not just the ids passed in.
        int[] appid = appWidgetManager.getAppWidgetIds(componentName);
        for (int id : appid) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.main_widget);
            rv.setTextViewText(R.id.text,"");
            rv.setInt(R.id.text, "setVisibility", View.INVISIBLE);
            // Temperature 0 means no battery broadcast has arrived, so the first image is used.
            if(BatteryReceiver.temperature == 0){
                rv.setImageViewResource(R.id.image, IDLE_IMAGES[0]);
            }else{
                rv.setImageViewResource(R.id.image, IDLE_IMAGES[BatteryReceiver.getPosition()]);
            }
            Intent intent = new Intent(MYONCLICK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All instances share this one PendingIntent, so any tap gives the same broadcast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0/* no requestCode */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image,pendingIntent);
            appWidgetManager.updateAppWidget(id, rv);
        }
        // Called on every update. Once the service is running, later starts only reach its empty
        // onStart.
        context.startService(new Intent(context, WidgetService.class));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Lets the base class send the standard widget actions to onUpdate, onEnabled and
        // onDisabled. Only the custom click action is handled below.
        super.onReceive(context, intent);
        boolean isClickBroadcast = MYONCLICK.equals(intent.getAction());
        try {
            if(isClickBroadcast){
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, SampleBatteryWidget.class);
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.main_widget);
                if(BatteryReceiver.temperature == 0){
                    rv.setImageViewResource(R.id.image, CLICKED_IMAGES[0]);
                }else{
                    rv.setImageViewResource(R.id.image, CLICKED_IMAGES[BatteryReceiver.getPosition()]);
                }
                // random() * 4 falls in [0, 4), so the cast gives 0 to 3, one index per DIELOG
                // entry.
                rv.setTextViewText(R.id.text, context.getResources().getString(DIELOG[(int) (Math.random() * 4)]));
                rv.setInt(R.id.text, "setVisibility", View.VISIBLE);

                // Updating by component name changes every instance, so tapping one widget
                // switches all of them to the clicked state.
                appWidgetManager.updateAppWidget(componentName, rv);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
