/*
 * Checks a battery widget under Robolectric. Each test adds one widget, starts the service that
 * adding it requests, then drives it with battery broadcasts, taps and real-time waits. The
 * picture is checked through the drawable's source resource id, and the text through the widget's
 * text view, both read from the view the shadow manager renders for the widget id. Battery state
 * lives in static BatteryReceiver fields, which setup resets first.
 */
package com.cymelia.batteryplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SampleBatteryWidgetTest {
    private Application app;
    private ShadowAppWidgetManager manager;
    private int id;
    private ServiceController<WidgetService> service;

    @Before
    public void addWidget() {
        // Clears the static battery state so each test starts from 0 of 100, whatever an earlier
        // test left there.
        BatteryReceiver.level = 0;
        BatteryReceiver.scale = 100;
        BatteryReceiver.temperature = 0;
        app = RuntimeEnvironment.getApplication();
        manager = shadowOf(AppWidgetManager.getInstance(app));
        id = manager.createWidget(SampleBatteryWidget.class, R.layout.main_widget);
        // Adding the widget must start WidgetService, and the test builds the service from that
        // same intent so its create step runs as the system would run it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WidgetService.class, started).create();
    }

    @Test
    public void addingShowsFirstIdleImageWithTextHidden() {
        assertEquals(R.drawable.a1_1, image());
        assertEquals(View.INVISIBLE, text().getVisibility());
    }

    @Test
    public void serviceListensToBatteryUntilDestroyed() {
        battery(37, 50);
        assertEquals(37, BatteryReceiver.level);
        assertEquals(50, BatteryReceiver.scale);
        // 300 is the temperature the battery helper always sends.
        assertEquals(300, BatteryReceiver.temperature);
        // After destroy, the reading of 10 leaves the level at 37, which shows the service's
        // receiver no longer gets battery broadcasts.
        service.destroy();
        battery(10, 100);
        assertEquals(37, BatteryReceiver.level);
    }

    @Test
    public void batteryShowsIdleImageOfItsFifthAndFullChargeTheLast() {
        // 37 of 50 is 74 percent, which falls in the fourth fifth and so gives a4; only a full
        // charge reaches a5.
        battery(37, 50);
        assertEquals(R.drawable.a4_1, image());
        battery(100, 100);
        assertEquals(R.drawable.a5_1, image());
    }

    @Test
    public void tapShowsTappedImageAndOneLineOfText() {
        tap();
        assertEquals(R.drawable.a1_2, image());
        battery(73, 100);
        tap();
        assertEquals(R.drawable.a4_2, image());
        assertEquals(View.VISIBLE, text().getVisibility());
        assertTrue(Arrays.asList(app.getString(R.string.do_what), app.getString(R.string.good_moring),
                app.getString(R.string.play), app.getString(R.string.praise))
                .contains(text().getText().toString()));
    }

    @Test
    public void timerRevertsTappedWidget() throws InterruptedException {
        battery(73, 100);
        tap();
        // Sleeps in real time, relying on the widget's timer firing within 4.6 seconds to bring
        // back the idle picture for 73 percent and hide the text.
        Thread.sleep(4600);
        assertEquals(R.drawable.a4_1, image());
        assertEquals(View.INVISIBLE, text().getVisibility());
    }

    @Test
    public void timerStopsWhenLastWidgetIsRemoved() throws InterruptedException {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setClass(app, SampleBatteryWidget.class));
        // Runs the main looper so the disabled broadcast is delivered before the started-service
        // list is cleared, so only services started after disabling are counted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        Thread.sleep(4600);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void battery(int level, int scale) {
        // Sticky, so a receiver registered after the send still gets the latest reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("temperature", 300));
        // Idling delivers the broadcast and any widget update before the test reads the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap() {
        manager.getViewFor(id).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int image() {
        ImageView image = manager.getViewFor(id).findViewById(R.id.image);
        // Returns the resource id the drawable was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private TextView text() {
        return manager.getViewFor(id).findViewById(R.id.text);
    }
}
