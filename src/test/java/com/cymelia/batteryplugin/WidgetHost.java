/*
 * Prints a scripted session of the widget instead of asserting. It adds the widget and starts the
 * service that adding it requests. Then, for each entry in the levels property, it sends a battery
 * reading, taps, waits past a timer tick and prints the picture and text after each step. show()
 * idles the main looper first, so each printout reflects the broadcasts and clicks sent before it.
 */
package com.cymelia.batteryplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the launcher and the system for the widget: adds it, starts its service, sends the
 * battery levels given in -Dlevels (out of 100), taps the widget after each and waits for a timer
 * tick, printing what the widget shows after every step.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost {
    private Application app;
    private ShadowAppWidgetManager manager;
    private int id;

    @Test
    public void run() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        manager = shadowOf(AppWidgetManager.getInstance(app));
        id = manager.createWidget(SampleBatteryWidget.class, R.layout.main_widget);
        show("added");
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class,
                shadowOf(app).getNextStartedService()).create();
        // Defaults to 73,100. Each entry is trimmed, so "73, 100" works, and a non-number stops
        // the run with NumberFormatException.
        for (String given : System.getProperty("levels", "73,100").split(",")) {
            String level = given.trim();
            // Scale is fixed at 100, so each given level is a percentage; 73 gives the a4
            // pictures, as the tests expect.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(level))
                    .putExtra("scale", 100)
                    .putExtra("temperature", 250));
            show("level " + level);
            manager.getViewFor(id).findViewById(R.id.image).performClick();
            show("tap");
            // Waits in real time for the widget's own timer to revert the tapped picture.
            Thread.sleep(4600);
            show("timer tick");
        }
        service.destroy();
        show("service destroyed");
    }

    private void show(String step) {
        shadowOf(Looper.getMainLooper()).idle();
        View widget = manager.getViewFor(id);
        TextView text = widget.findViewById(R.id.text);
        ImageView image = widget.findViewById(R.id.image);
        // Prints the drawable's entry name, such as a4_1, rather than its numeric id.
        String entry = app.getResources().getResourceEntryName(
                shadowOf(image.getDrawable()).getCreatedFromResId());
        System.out.println(step + ": " + entry
                + ", text \"" + text.getText() + "\" "
                + (text.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
    }
}
