/*
 * Shared setup for the app's Robolectric tests. Before each test it resets the static state of
 * main and pttser, makes the shadow microphone deliver a full frame every 20 ms, and starts a
 * PttServer on pttser.PORT, which it stops afterwards. The static helpers launch main, connect it,
 * start the service, read and write settings, run the main looper and read views.
 */
package com.dalsanex.cb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.objects.preferenceactivity;
import pttserver.PttServer;

/** Runs the app as its host would: main launched, the service it starts created, the PTT server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    PttServer server;
    static ActivityController<main> controller;

    @Before
    public void startHost() throws IOException {
        // main and pttser keep their state in static fields. Resetting them makes each test start
        // as a first launch.
        main.isFirst = true;
        main.processBA = null;
        main.mostCurrent = null;
        pttser.processBA = null;
        pttser._process_globals();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Sleeping 20 ms and returning size makes each read fill its whole request in the
                // time a real frame takes. The buffer's contents are left as they were.
                android.os.SystemClock.sleep(20);
                return size;
            }
        });
        server = PttServer.start(pttser.PORT);
    }

    @After
    public void stopHost() throws IOException {
        server.stop();
    }

    /** Launches main; the host registers the beep's media source. */
    static main launch() {
        // Every media source gets a 150 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        controller = Robolectric.buildActivity(main.class).setup();
        // Runs the main-thread work posted during setup.
        idle(50);
        return main.mostCurrent;
    }

    /** Launches main, points server_ip at this machine and starts the service main asked for. */
    static main launchConnected() {
        main m = launch();
        setting("server_ip", "127.0.0.1");
        startService();
        // connect runs on pttser's network thread, so the test polls in real time instead of only
        // idling the looper.
        waitFor(() -> pttser._connected);
        return m;
    }

    /** Creates the service that main asked for. */
    static void startService() {
        Robolectric.buildService(pttser.class).create().startCommand(0, 1);
    }

    static String setting(String key) {
        return new preferenceactivity.PreferenceManager().GetString(key);
    }

    static void setting(String key, String value) {
        new preferenceactivity.PreferenceManager().SetString(key, value);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) {
        // Each round sleeps 10 ms of real time for the network threads and runs 10 ms of looper
        // tasks for the UI. The assertion fails the test after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            android.os.SystemClock.sleep(10);
            idle(10);
        }
    }

    static void click(int id) {
        main.mostCurrent.findViewById(id).performClick();
        idle(10);
    }

    /** The colour in the middle of the connection bullet. */
    static int bullet() {
        // Returns the ARGB value of the pixel at 12, 12 of the bullet image.
        return ((BitmapDrawable) ((ImageView) main.mostCurrent.findViewById(R.id.conngreen)).getDrawable()).getBitmap().getPixel(12, 12);
    }

    static String text(int id) {
        return ((TextView) main.mostCurrent.findViewById(id)).getText().toString();
    }
}
